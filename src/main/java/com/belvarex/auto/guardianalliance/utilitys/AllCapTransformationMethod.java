/*
 * Displays a text field's Latin letters in one case by swapping them letter for letter, while the
 * stored text keeps what was typed.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a field's letters in one case without changing the typed text: capitals when allCaps
 * is true, small letters when it is false.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final boolean allCaps;

    public AllCapTransformationMethod(boolean allCaps) {
        this.allCaps = allCaps;
    }

    @Override
    protected char[] getOriginal() {
        // ReplacementTransformationMethod maps getOriginal()[i] to getReplacement()[i], so with
        // allCaps true "a" shows as "A". With false the arrays swap and "A" shows as "a". Other
        // characters pass through unchanged.
        return allCaps ? LOWER : UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return allCaps ? UPPER : LOWER;
    }
}
