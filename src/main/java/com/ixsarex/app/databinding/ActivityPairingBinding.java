/*
 * Connects the pairing screen's layout to typed fields: inflate builds the view tree from
 * R.layout.activity_pairing and hands it to bind, which finds the four TextViews by id and returns
 * a binding that holds them with the root. Callers either inflate a fresh tree or call bind on a
 * tree they already have. Either way a missing view ends in a NullPointerException naming its id,
 * so a returned binding never holds a null field.
 */
package com.ixsarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsarex.app.R;

public final class ActivityPairingBinding implements ViewBinding {
    public final TextView codeText;
    public final TextView instructionText;
    private final ConstraintLayout rootView;
    public final TextView titleText;
    public final TextView waitingText;

    /**
     * Private, so instances come only from bind, which passes each view in only after checking it
     * is non-null.
     */
    private ActivityPairingBinding(ConstraintLayout rootView, TextView codeText, TextView instructionText, TextView titleText, TextView waitingText) {
        this.rootView = rootView;
        this.codeText = codeText;
        this.instructionText = instructionText;
        this.titleText = titleText;
        this.waitingText = waitingText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPairingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the root is added by hand only when
     * attachToParent is true; passing true with a null parent fails at addView.
     */
    public static ActivityPairingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pairing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPairingBinding bind(View rootView) {
        int id = R.id.codeText;
        TextView codeText = ViewBindings.findChildViewById(rootView, R.id.codeText);
        if (codeText != null) {
            id = R.id.instructionText;
            TextView instructionText = ViewBindings.findChildViewById(rootView, R.id.instructionText);
            if (instructionText != null) {
                id = R.id.titleText;
                TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
                if (titleText != null) {
                    id = R.id.waitingText;
                    TextView waitingText = ViewBindings.findChildViewById(rootView, R.id.waitingText);
                    if (waitingText != null) {
                        return new ActivityPairingBinding((ConstraintLayout) rootView, codeText, instructionText, titleText, waitingText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
