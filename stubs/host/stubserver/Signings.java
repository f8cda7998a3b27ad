// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

class Signings {
    static void register(GameServer server) {
    }
}
