/*
 * Binds the player screen's layout, R.layout.activity_player, to typed fields for three
 * ImageButtons, a LinearLayout, two TextViews and a YouTubePlayerView from a player library.
 * inflate builds the tree and delegates to bind. bind looks each view up by id in alphabetical
 * order of field name and either returns a complete binding or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.ixsarex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsarex.app.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * rootView stays private and is reached through getRoot, which narrows the interface's View return
 * type to ConstraintLayout.
 */
public final class ActivityPlayerBinding implements ViewBinding {
    public final ImageButton btnNext;
    public final ImageButton btnPlayPause;
    public final ImageButton btnPrev;
    public final LinearLayout controls;
    public final TextView emptyText;
    private final ConstraintLayout rootView;
    public final TextView titleText;
    public final YouTubePlayerView youtubePlayer;

    private ActivityPlayerBinding(ConstraintLayout rootView, ImageButton btnNext, ImageButton btnPlayPause, ImageButton btnPrev, LinearLayout controls, TextView emptyText, TextView titleText, YouTubePlayerView youtubePlayer) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPlayPause = btnPlayPause;
        this.btnPrev = btnPrev;
        this.controls = controls;
        this.emptyText = emptyText;
        this.titleText = titleText;
        this.youtubePlayer = youtubePlayer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is null the inflater has no parent to build layout params for, so the layout_
     * attributes on the root element are not applied to the returned root.
     */
    public static ActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id always holds the id of the lookup in progress, so when a check fails the code below can
     * still name that view; only the first missing view is reported, even if later ones are
     * missing too.
     */
    public static ActivityPlayerBinding bind(View rootView) {
        int id = R.id.btnNext;
        ImageButton btnNext = ViewBindings.findChildViewById(rootView, R.id.btnNext);
        if (btnNext != null) {
            id = R.id.btnPlayPause;
            ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, R.id.btnPlayPause);
            if (btnPlayPause != null) {
                id = R.id.btnPrev;
                ImageButton btnPrev = ViewBindings.findChildViewById(rootView, R.id.btnPrev);
                if (btnPrev != null) {
                    id = R.id.controls;
                    LinearLayout controls = ViewBindings.findChildViewById(rootView, R.id.controls);
                    if (controls != null) {
                        id = R.id.emptyText;
                        TextView emptyText = ViewBindings.findChildViewById(rootView, R.id.emptyText);
                        if (emptyText != null) {
                            id = R.id.titleText;
                            TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
                            if (titleText != null) {
                                id = R.id.youtubePlayer;
                                // The layout must declare this library view class or a subclass,
                                // or the lookup throws ClassCastException.
                                YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, R.id.youtubePlayer);
                                if (youtubePlayer != null) {
                                    // The cast assumes the layout's root element is a
                                    // ConstraintLayout; bind on any other root throws
                                    // ClassCastException here, after all lookups have succeeded.
                                    return new ActivityPlayerBinding((ConstraintLayout) rootView, btnNext, btnPlayPause, btnPrev, controls, emptyText, titleText, youtubePlayer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if controls is absent, the three buttons are found, id was last set to
        // R.id.controls, and the message names controls.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
