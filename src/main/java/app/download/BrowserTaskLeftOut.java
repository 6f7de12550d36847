/*
 * Builds a one-step tutorial aimed at the tab's navigation bar and starts it through the chainer
 * object once its step list holds that step.
 */
package app.download;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.nc;

import talnoTro.gdm.activities.MainActivity;

import java.util.LinkedList;

import targets.ViewTarget;
import ui.ActionCallback;
import app.ui.listeners.TransitionSet;
import app.ui.listeners.TutorialBuilder;

/**
 * Left out of the build: BrowserTask kind 6's first-run tutorial. It chains the MaterialShowcaseView
 * library's classes (nc, TutorialBuilder, TransitionSet, ViewTarget), which are on JitPack only, not on
 * Maven Central; BrowserTask catches its failure and marks the tutorial seen.
 */
final class BrowserTaskLeftOut {
    static void showTutorial(TabViewHolder tab, MainActivity activity) {
                            nc tutsChainer = new nc();
                            tutsChainer.k = 0;
                            tutsChainer.n = null;
                            tutsChainer.m = activity;
                            tutsChainer.l = new LinkedList<>();
                            // steps is the same LinkedList object just stored in l, so adding to
                            // steps fills the list that tutsChainer holds.
                            LinkedList steps = (LinkedList)tutsChainer.l;
                            // n was set to null above and now holds an ActionCallback for this tab
                            // with kind 2.
                            tutsChainer.n = new ActionCallback(tab, 2);
                            TutorialBuilder tutorialBuilder = new TutorialBuilder(activity);
                            TransitionSet transitionSet = (TransitionSet)tutorialBuilder.transitions;
                            ConstraintLayout navBar = tab.navBar;
                            // The single step targets navBar, wrapped in a ViewTarget.
                            transitionSet.setTarget(new ViewTarget(navBar));
                            TransitionSet.applyFadeIn(transitionSet);
                            TransitionSet.applyFadeOut(transitionSet);
                            TransitionSet.applySlide(transitionSet);
                            // step and enabled are set before build() is called, so these values
                            // are in place when the step is built.
                            tutorialBuilder.step = 1;
                            tutorialBuilder.enabled = false;
                            steps.add(tutorialBuilder.build());
                            // The list cannot be empty here because one step was added on the line
                            // above, so a() always runs.
                            if(!steps.isEmpty()) {
                                tutsChainer.a();
                            }
    }
}
