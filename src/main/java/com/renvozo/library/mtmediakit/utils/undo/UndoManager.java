package com.renvozo.library.mtmediakit.utils.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Undo support for the editors: holds the managers whose changes can be undone.
 */
public class UndoManager {
    private final List<Object> managers = new ArrayList<>();

    public UndoManager(Object... managers) {
        this.managers.addAll(Arrays.asList(managers));
    }
}
