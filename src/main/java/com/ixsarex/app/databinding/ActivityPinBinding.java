/*
 * Binds the PIN screen's layout, R.layout.activity_pin, to typed fields: twelve Buttons, a
 * GridLayout and two TextViews. The static inflate overloads build the tree and pass it to bind,
 * and bind can also be called directly on a tree inflated elsewhere. bind finds all fifteen views
 * by id before building anything, so a returned binding never has a null field, and the caller
 * reaches the top of the tree through getRoot.
 */
package com.ixsarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsarex.app.R;

/**
 * Every field refers to a view inside the tree rooted at rootView, so setting text or listeners
 * through a field acts on the displayed layout.
 */
public final class ActivityPinBinding implements ViewBinding {
    /**
     * Ten Buttons, one for each id from btn0 through btn9; the binding sets no text or listeners
     * on them, which is left to whoever holds it.
     */
    public final Button btn0;
    public final Button btn1;
    public final Button btn2;
    public final Button btn3;
    public final Button btn4;
    public final Button btn5;
    public final Button btn6;
    public final Button btn7;
    public final Button btn8;
    public final Button btn9;
    public final Button btnCancel;
    public final Button btnDelete;
    public final GridLayout numpad;
    /**
     * pinDots and statusText are plain TextViews; the binding reads nothing from them and keeps no
     * PIN state itself.
     */
    public final TextView pinDots;
    private final ConstraintLayout rootView;
    public final TextView statusText;

    /**
     * The constructor is private and only bind calls it, after every argument has passed a null
     * check, which is what lets the fields be non-null.
     */
    private ActivityPinBinding(ConstraintLayout rootView, Button btn0, Button btn1, Button btn2, Button btn3, Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9, Button btnCancel, Button btnDelete, GridLayout numpad, TextView pinDots, TextView statusText) {
        this.rootView = rootView;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnCancel = btnCancel;
        this.btnDelete = btnDelete;
        this.numpad = numpad;
        this.pinDots = pinDots;
        this.statusText = statusText;
    }

    /**
     * Returns the ConstraintLayout itself, the same object bind received, rather than the wider
     * View type the ViewBinding interface declares.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for a standalone tree: no parent and no attaching.
     */
    public static ActivityPinBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached and then added by hand, so the inflater never
     * attaches it itself; with attachToParent true the parent must be non-null or addView throws a
     * NullPointerException.
     */
    public static ActivityPinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up views in a fixed order and stops at the first missing one. Each lookup throws
     * ClassCastException if the layout gives that id a different widget type.
     */
    public static ActivityPinBinding bind(View rootView) {
        // id is updated just before each lookup, so at the throw below it still holds the id of
        // the lookup that returned null.
        int id = R.id.btn0;
        Button btn0 = ViewBindings.findChildViewById(rootView, R.id.btn0);
        if (btn0 != null) {
            id = R.id.btn1;
            Button btn1 = ViewBindings.findChildViewById(rootView, R.id.btn1);
            if (btn1 != null) {
                id = R.id.btn2;
                Button btn2 = ViewBindings.findChildViewById(rootView, R.id.btn2);
                if (btn2 != null) {
                    id = R.id.btn3;
                    Button btn3 = ViewBindings.findChildViewById(rootView, R.id.btn3);
                    if (btn3 != null) {
                        id = R.id.btn4;
                        Button btn4 = ViewBindings.findChildViewById(rootView, R.id.btn4);
                        if (btn4 != null) {
                            id = R.id.btn5;
                            Button btn5 = ViewBindings.findChildViewById(rootView, R.id.btn5);
                            if (btn5 != null) {
                                id = R.id.btn6;
                                Button btn6 = ViewBindings.findChildViewById(rootView, R.id.btn6);
                                if (btn6 != null) {
                                    id = R.id.btn7;
                                    Button btn7 = ViewBindings.findChildViewById(rootView, R.id.btn7);
                                    if (btn7 != null) {
                                        id = R.id.btn8;
                                        Button btn8 = ViewBindings.findChildViewById(rootView, R.id.btn8);
                                        if (btn8 != null) {
                                            id = R.id.btn9;
                                            Button btn9 = ViewBindings.findChildViewById(rootView, R.id.btn9);
                                            if (btn9 != null) {
                                                id = R.id.btnCancel;
                                                Button btnCancel = ViewBindings.findChildViewById(rootView, R.id.btnCancel);
                                                if (btnCancel != null) {
                                                    id = R.id.btnDelete;
                                                    Button btnDelete = ViewBindings.findChildViewById(rootView, R.id.btnDelete);
                                                    if (btnDelete != null) {
                                                        id = R.id.numpad;
                                                        // This is android.widget.GridLayout, not the
                                                        // androidx class. The lookup fails if the layout
                                                        // declares the other one.
                                                        GridLayout numpad = ViewBindings.findChildViewById(rootView, R.id.numpad);
                                                        if (numpad != null) {
                                                            id = R.id.pinDots;
                                                            TextView pinDots = ViewBindings.findChildViewById(rootView, R.id.pinDots);
                                                            if (pinDots != null) {
                                                                id = R.id.statusText;
                                                                TextView statusText = ViewBindings.findChildViewById(rootView, R.id.statusText);
                                                                if (statusText != null) {
                                                                    // The root is cast, not looked up, so a layout whose
                                                                    // root element is another type passes every check
                                                                    // above and then fails here with ClassCastException.
                                                                    return new ActivityPinBinding((ConstraintLayout) rootView, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnCancel, btnDelete, numpad, pinDots, statusText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" form. If btn5 is the first missing
        // key, the message ends in "com.ixsarex.app:id/btn5".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never gets a partly filled binding;
        // the error surfaces at bind time rather than at the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
