/*
 * Stand-in for the support library's Toolbar, which the registries here do not serve: the
 * framework's own android.widget.Toolbar under the support library's name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the support Toolbar, it subclasses the framework Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
