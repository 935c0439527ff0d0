package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

/**
 * Базовый класс рсиования
 */
public interface Layer {
}
