package com.renvozo.library.mtmediakit.model;

import java.io.Serializable;

/**
 * A rectangle that can be kept in a serialized model.
 */
public class RectF implements Serializable {
}
