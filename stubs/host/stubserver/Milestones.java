// Part of the stand-in game server (see GameServer): the URIs of this area.
package stubserver;

class Milestones {
    static void register(GameServer server) {
    }
}
