package com.zenlavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sosocam.ipcam.World;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric: starts the launcher activity as Android
 * would, keeps the activity stack, and carries out one user action at a time.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** What the app asked other apps to do (viewing a picture, sharing). */
	public final List<Intent> outside = new ArrayList<>();
	private final List<Intent> m_intents = new ArrayList<>();
	private int m_toasts_seen = 0;

	/** Each host starts in the world that stubs/world.json describes. */
	public AppHost() {
		World.load();
	}

	/** Starts the manifest's launcher activity in a new process: the app's static state starts over. */
	public AppHost launch() {
		SoSoCamApplication.inited = false;
		SoSoCamApplication.operation_ID = null;
		SoSoCamApplication.isCamAddOk = false;
		AddCamerabyReerApDialog.DismissNow = false;
		AddCamerabySoundDialog.SoundDismissNow = false;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty())
			throw new IllegalStateException("no launcher activity in the manifest");
		main.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
		start(main);
		settle();
		return this;
	}

	/** Ends every activity, as when the system kills the app's process. */
	public void kill() {
		while (!stack.isEmpty())
			stack.remove(stack.size() - 1).pause().stop().destroy();
		m_intents.clear();
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private void start(Intent intent) {
		String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (cls == null || !cls.startsWith(app.getPackageName())) {
			System.out.println("  (outside the app) " + intent);
			outside.add(intent);
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause();
			ActivityController<? extends Activity> next = Robolectric.buildActivity(c, intent).setup();
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).stop();
			stack.add(next);
			m_intents.add(intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main thread, starts requested activities and ends finished ones. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					boolean was_top = i == stack.size() - 1;
					stack.remove(i);
					Intent request = m_intents.remove(i);
					if (was_top) {
						c.pause();
						if (!stack.isEmpty()) {
							Activity back = stack.get(stack.size() - 1).get();
							try {
								shadowOf(back).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
							} catch (RuntimeException not_for_result) {
							}
							stack.get(stack.size() - 1).restart().resume();
						}
					}
					c.stop().destroy();
					changed = true;
				}
			}
			if (!changed)
				return;
		}
	}

	/** Lets ms pass on the app's clock and in real time, for its timers and threads alike. */
	public void pass(long ms) {
		for (long t = 0; t < ms; t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	/** The dialogs showing over the top activity, oldest first; a finished activity's windows are gone. */
	public List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (d.isShowing() && c == top())
				shown.add(d);
		}
		return shown;
	}

	/** The nth (1-based) shown view whose id name or visible text is target, in the front window. */
	public View find(String target, int nth) {
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		if (id == 0 && target.startsWith("android:"))
			id = app.getResources().getIdentifier(target.substring(8), "id", "android");
		List<View> hits = new ArrayList<>();
		collect(front(), target, id, hits);
		if (hits.size() < nth)
			throw new IllegalArgumentException("no shown view '" + target + "' #" + nth);
		return hits.get(nth - 1);
	}

	private void collect(View v, String target, int id, List<View> hits) {
		if (!v.isShown())
			return;
		if ((id != 0 && v.getId() == id) || (v instanceof TextView && target.contentEquals(((TextView) v).getText())))
			hits.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), target, id, hits);
	}

	public void tap(String target) {
		tap(target, 1);
	}

	/**
	 * A tap reaches the view or its nearest clickable parent, or the list row that holds it; a view
	 * that handles touches itself gets a press and release at its centre. Text that no view shows
	 * whole may be a link inside a text view.
	 */
	public void tap(String target, int nth) {
		View v;
		try {
			v = find(target, nth);
		} catch (IllegalArgumentException none) {
			if (!tap_link(front(), target))
				throw none;
			settle();
			return;
		}
		View hit = v;
		while (hit != null) {
			ViewParent p = hit.getParent();
			if (hit.isClickable() || hit.isLongClickable() && hit == v) {
				hit.performClick();
				settle();
				return;
			}
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(hit);
				list.performItemClick(hit, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
			hit = p instanceof View ? (View) p : null;
		}
		hold(target, nth, 0);
	}

	/** Presses the first shown link whose text holds target, as LinkMovementMethod does on a tap. */
	private boolean tap_link(View v, String target) {
		if (!v.isShown())
			return false;
		if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned && ((TextView) v).getMovementMethod() instanceof LinkMovementMethod) {
			Spanned text = (Spanned) ((TextView) v).getText();
			for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class))
				if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().contains(target)) {
					link.onClick(v);
					return true;
				}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap_link(((ViewGroup) v).getChildAt(i), target))
					return true;
		return false;
	}

	/** Drags a finger across the view: to the left or right, or down from near its top. */
	public void swipe(String target, String direction) {
		View v = find(target, 1);
		float w = v.getWidth(), h = v.getHeight(), x = w / 2, y = h / 2, dx = 0, dy = 0;
		if (direction.equals("left")) {
			x = w * 0.8f;
			dx = -w * 0.6f;
		} else if (direction.equals("right")) {
			x = w * 0.2f;
			dx = w * 0.6f;
		} else if (direction.equals("down")) {
			y = h * 0.2f;
			dy = h * 0.6f;
		} else
			throw new IllegalArgumentException("swipe left, right or down");
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					x + dx * i / 10, y + dy * i / 10, 0));
		pass(600);
	}

	/** Presses the view at its centre, keeps the finger there for ms, then lifts it. */
	public void hold(String target, int nth, long ms) {
		View v = find(target, nth);
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		settle();
		pass(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		settle();
	}

	/** Taps row n (0-based, headers included) of the front window's first (or named) list. */
	public void row(int n, String list_name) {
		AdapterView<?> list = first_list(front(), list_name == null ? 0 : app.getResources().getIdentifier(list_name, "id", app.getPackageName()));
		if (list == null)
			throw new IllegalArgumentException("no shown list");
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		list.performItemClick(row, n, list.getItemIdAtPosition(n));
		settle();
	}

	private AdapterView<?> first_list(View v, int id) {
		if (!v.isShown())
			return null;
		if (v instanceof AdapterView && (id == 0 || v.getId() == id))
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> a = first_list(((ViewGroup) v).getChildAt(i), id);
				if (a != null)
					return a;
			}
		return null;
	}

	public void type(String target, String text) {
		View v = find(target, 1);
		if (!(v instanceof EditText))
			throw new IllegalArgumentException(target + " is not a text field");
		v.requestFocus();
		((EditText) v).setText(text);
		settle();
	}

	/**
	 * Back goes to the front window as a key press. When the press opens a new window, the old
	 * one gets a cancelled release, as Android does on a change of focus.
	 */
	public void back() {
		View target = front();
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		target.dispatchKeyEvent(front() == target ? up : KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED));
		settle();
	}

	private View front() {
		List<Dialog> d = dialogs();
		return d.isEmpty() ? top().getWindow().getDecorView() : d.get(d.size() - 1).getWindow().getDecorView();
	}

	/**
	 * What the screen shows: the top activity, the texts of its window and of each dialog, the
	 * notifications and new toasts.
	 */
	public String describe() {
		StringBuilder s = new StringBuilder();
		s.append("activity: ").append(top() == null ? "(none: the app has closed)" : top().getClass().getName()).append('\n');
		if (top() != null)
			s.append("  screen: ").append(texts(top().getWindow().getDecorView())).append('\n');
		for (Dialog d : dialogs())
			s.append("  dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
			s.append("  notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		List<Toast> toasts = shadowOf(app).getShownToasts();
		if (toasts.size() > m_toasts_seen)
			s.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		m_toasts_seen = toasts.size();
		return s.toString();
	}

	public List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		add_texts(root, out);
		return out;
	}

	private void add_texts(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			if (text.isEmpty() && v instanceof EditText && t.getHint() != null)
				text = "(" + t.getHint() + ")";
			if (v instanceof CompoundButton)
				text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
			if (!text.isEmpty())
				out.add(text.replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				add_texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Saves a PNG of the screen: the top activity's window with the showing dialogs over it. */
	public void shot(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		decor.draw(c);
		for (Dialog d : dialogs()) {
			View v = d.getWindow().getDecorView();
			c.drawColor(0x80000000);
			c.save();
			c.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
			v.draw(c);
			c.restore();
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
