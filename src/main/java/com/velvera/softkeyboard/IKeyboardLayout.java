package com.velvera.softkeyboard;

/**
 * A physical keyboard layout: its keys, and its size in key units.
 */
public interface IKeyboardLayout {
    public Key[] getKeyboardLayout();

    public int sizeOfWidth();

    public int sizeOfHeight();
}
