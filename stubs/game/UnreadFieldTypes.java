// These stand in for the game client's (the host's) types of GameSession fields that nothing reads.
package game;

class Sound {
}

class Sprite {
}

class View {
}

class WorldMap {
}

class Engine {
}

class Scene {
}

class Inventory {
}

class Hud {
}

class TaskQueue {
}

class Options {
}

class Journal {
}

class KeyState {
}

class Overlay {
}
