package com.cms.iermu.cms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cms.iermu.cmsUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Driving cmsMenu's dialogs: their views, buttons, the next dialog or toast a worker thread brings. */
final class MenuTestSupport {
	private MenuTestSupport() {
	}

	/** Runs the main looper (its clock too, for posted delays) until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final Set<Dialog> seen = Collections.newSetFromMap(new WeakHashMap<>());

	/** The next dialog shown that was not had yet (not a progress tip). */
	static AlertDialog next() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && !seen.contains(d);
		});
		seen.add(ShadowDialog.getLatestDialog());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The text of the next toast. */
	static String toast(int shownBefore) {
		waitFor(() -> ShadowToast.shownToastCount() > shownBefore);
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dlg) {
		return shadowOf(dlg).getMessage().toString();
	}

	static <T extends View> T view(AlertDialog dlg, String id) {
		return shadowOf(dlg).getView().findViewById(cmsUtils.getRes(dlg.getContext(), id, "id"));
	}

	/** The index-th view of exactly that type in the dialog's own view, in layout order. */
	static <T extends View> T find(AlertDialog dlg, Class<T> type, int index) {
		List<T> found = new ArrayList<>();
		collect(shadowOf(dlg).getView(), type, found);
		return found.get(index);
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (v.getClass() == type) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	static String text(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getString(cmsUtils.getRes(app, name, "string"));
	}
}
