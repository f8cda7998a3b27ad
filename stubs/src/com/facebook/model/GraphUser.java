// Stand-in for the Facebook SDK 3.x GraphUser: the signed-in user (its id).
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();
}
