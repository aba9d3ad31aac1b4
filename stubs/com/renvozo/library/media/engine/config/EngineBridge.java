// Stand-in for the camera SDK's engine bridge: the link an engine hub's bridged source feeds.
package com.renvozo.library.media.engine.config;

public class EngineBridge {
}
