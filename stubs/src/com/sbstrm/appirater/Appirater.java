// Stand-in for the Appirater rating prompt: not rebuilt; it never prompts.
package com.sbstrm.appirater;

import android.content.Context;

public class Appirater {
    public static void appLaunched(Context context) {
    }
}
