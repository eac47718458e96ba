/*
 * Dialog that places its content in a sheet inside an inflated container holding a
 * CoordinatorLayout and a TopSheetBehavior. Every setContentView variant goes through
 * prepareContentView. That method lazily builds the container and behavior, replaces the sheet's
 * children, and wires handlers for outside taps, accessibility dismiss and touches. The behavior
 * callback cancels the dialog when the sheet reaches state 5. When cancelOnSwipe is set, cancel
 * first moves the sheet to state 5, so the two calls hand off to each other. The cancelable flag
 * is mirrored into the behavior's hideable flag.
 */
package com.obnelor.reflog.widgets.topsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;

/**
 * Keeps its own copies of the cancelable and close-on-touch-outside flags, because the behavior,
 * the outside-tap handler and the accessibility delegate all read them.
 */
public class TopSheetDialog extends AppCompatDialog {
    private TopSheetBehavior behavior;
    /**
     * When true, cancel only moves the sheet to state 5 and leaves the actual close to the
     * behavior callback.
     */
    boolean cancelOnSwipe;
    boolean cancelable = true;
    /**
     * Holds the cached close-on-touch-outside value. touchOutsideLoaded records whether it was
     * already read from the theme or set explicitly, so the theme is read at most once.
     */
    private boolean canceledOnTouchOutside = true;
    private FrameLayout container;
    private boolean touchOutsideLoaded;

    /**
     * Uses the explicit theme when it is non-zero. Otherwise it resolves the theme attribute bottomSheetDialogTheme
     * from the context, and falls back to Theme_Design_Light_BottomSheetDialog when that attribute is not defined.
     */
    private static int resolveThemeId(Context context, int themeId) {
        if (themeId != 0) {
            return themeId;
        }
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
            return outValue.resourceId;
        }
        return R.style.Theme_Design_Light_BottomSheetDialog;
    }

    public TopSheetDialog(Context context, int theme) {
        // The theme is resolved in a static helper because instance methods cannot run before the
        // superclass constructor.
        super(context, resolveThemeId(context, theme));
        // request a window without a title
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Inflates the container once and takes the behavior from its design_bottom_sheet child. The callback and
     * hideable flag are applied only at creation; later cancelable changes reach the behavior
     * through setCancelable.
     */
    private FrameLayout ensureContainer() {
        if (this.container == null) {
            FrameLayout layout = (FrameLayout) View.inflate(getContext(), com.obnelor.reflog.R.layout.top_sheet_dialog, null);
            this.container = layout;
            TopSheetBehavior from = TopSheetBehavior.from(layout.findViewById(R.id.design_bottom_sheet));
            this.behavior = from;
            from.addCallback(this.behaviorCallback);
            this.behavior.setHideable(this.cancelable);
        }
        return this.container;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(prepareContentView(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(prepareContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(prepareContentView(0, view, params));
    }

    /**
     * Uses layoutResId only when view is null. The inflated view gets the coordinator as parent
     * for its layout params but is not attached there, because it is added to the sheet below.
     */
    private View prepareContentView(int layoutResId, View view, ViewGroup.LayoutParams params) {
        ensureContainer();
        CoordinatorLayout coordinator = this.container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        FrameLayout sheet = this.container.findViewById(R.id.design_bottom_sheet);
        // Clearing old children makes repeated setContentView calls replace the content rather
        // than stack views.
        sheet.removeAllViews();
        if (params == null) {
            sheet.addView(view);
        } else {
            sheet.addView(view, params);
        }
        // A tap on the touch_outside view cancels only when the dialog is cancelable, is showing and is
        // allowed to close on outside touch.
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopSheetDialog.this.cancelable && TopSheetDialog.this.isShowing() && TopSheetDialog.this.shouldCancelOnTouchOutside()) {
                    TopSheetDialog.this.cancel();
                }
            }
        });
        // The accessibility delegate offers the dismiss action only while cancelable and runs
        // cancel when it is invoked; any other action goes to the default handling.
        ViewCompat.setAccessibilityDelegate(sheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (TopSheetDialog.this.cancelable) {
                    // accessibility dismiss action
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                    return;
                }
                info.setDismissable(false);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && TopSheetDialog.this.cancelable) {
                    TopSheetDialog.this.cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // Consumes every touch on the sheet, so those events are not passed on to views beneath
        // it.
        sheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Returns the whole container rather than the caller's view, so the window shows the
        // coordinator with the sheet inside it.
        return this.container;
    }

    /**
     * With cancelOnSwipe set, the first call only sets state 5. The behavior then reports state 5,
     * its callback calls cancel again, the state check now fails, and super.cancel closes the
     * dialog.
     */
    @Override
    public void cancel() {
        TopSheetBehavior topSheetBehavior = getBehavior();
        if (this.cancelOnSwipe && topSheetBehavior.getState() != TopSheetBehavior.STATE_HIDDEN) {
            topSheetBehavior.setState(TopSheetBehavior.STATE_HIDDEN);
        } else {
            super.cancel();
        }
    }

    /**
     * Builds the container on demand so the behavior exists even before setContentView is called.
     */
    public TopSheetBehavior getBehavior() {
        if (this.behavior == null) {
            ensureContainer();
        }
        return this.behavior;
    }

    /**
     * Reads windowCloseOnTouchOutside from the theme once, defaulting to true, unless
     * setCanceledOnTouchOutside has already stored a value.
     */
    boolean shouldCancelOnTouchOutside() {
        if (!this.touchOutsideLoaded) {
            TypedArray array = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            this.canceledOnTouchOutside = array.getBoolean(0, true);
            array.recycle();
            this.touchOutsideLoaded = true;
        }
        return this.canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // drop translucent status, draw system bar backgrounds, fill the screen
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A behavior left at state 5 by an earlier cancel is moved back to state 4 when the dialog
        // starts again.
        TopSheetBehavior topSheetBehavior = this.behavior;
        if (topSheetBehavior != null && topSheetBehavior.getState() == TopSheetBehavior.STATE_HIDDEN) {
            this.behavior.setState(TopSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            TopSheetBehavior topSheetBehavior = this.behavior;
            if (topSheetBehavior != null) {
                topSheetBehavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        // Enabling close-on-touch-outside also sets the cancelable field to true, while disabling
        // it leaves cancelable as it was.
        super.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (cancelOnTouchOutside && !this.cancelable) {
            this.cancelable = true;
        }
        // Marking the value as loaded stops shouldCancelOnTouchOutside from replacing it with the
        // theme value.
        this.canceledOnTouchOutside = cancelOnTouchOutside;
        this.touchOutsideLoaded = true;
    }

    /**
     * Passes behavior state changes back to the dialog: reaching state 5 cancels it, and slide
     * progress is ignored.
     */
    private final TopSheetBehavior.Callback behaviorCallback = new TopSheetBehavior.Callback() {
        @Override
        public void onStateChanged(View v, int newState) {
            if (newState == TopSheetBehavior.STATE_HIDDEN) {
                TopSheetDialog.this.cancel();
            }
        }

        @Override
        public void onSlide(View v, float slideProgress) {
        }
    };
}
