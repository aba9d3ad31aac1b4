// Stand-in for the camera SDK's named task, run on a render thread.
package com.renvozo.library.media.camera.util.task;

public abstract class NamedTask implements RenderTask {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
