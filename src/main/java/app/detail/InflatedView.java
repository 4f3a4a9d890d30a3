/*
 * Inflates layoutInflated once, with no parent, through an inflater built from the given
 * inflater's context, and hands out that same root view on every call.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import app.res.Layouts;

public final class InflatedView {
    private final View root;

    @SuppressLint("InflateParams")
    public InflatedView(LayoutInflater inflater) {
        this.root = LayoutInflater.from(inflater.getContext()).inflate(Layouts.layoutInflated, null);
    }

    public final View getRoot() {
        return this.root;
    }
}
