/*
 * Sets up and tears down the app's local stores around each Robolectric test, and gives tests ways
 * to wait for background work. install swaps in a direct arch executor, resets statics an earlier
 * test leaves, empties the Paper book and gives EmailLocalStore a fresh in-memory Room database.
 * uninstall drains queued AsyncTasks before it closes that database and drops the executor. value
 * reads a LiveData by observing it for an instant, and until polls a condition while running the
 * main looper's queue, so work posted back from other threads runs during the wait.
 */
package com.obralix.email2018.testsupport;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.persistence.room.Room;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obralix.email2018.data.local.EmailDatabase;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.ui.customview.SnackbarHelper;
import com.obralix.email2018.util.ViewUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import io.paperdb.Paper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's stores for a test: its EmailDatabase in memory as EmailLocalStore's database, an empty
 * Paper book (the current account), and arch tasks run at once so LiveData computes on read; values
 * written on other threads reach the main thread as in the app (observers touch views).
 */
public final class TestStore {
    private TestStore() {
    }

    /** Call in @Before; pair with {@link #uninstall}. */
    public static EmailDatabase install() {
        Handler main = new Handler(Looper.getMainLooper());
        // Disk-IO work runs on the calling thread, so a Room LiveData computes inside
        // observeForever. Posts to the main thread run at once when already on it; otherwise they
        // queue on the main looper, where until's idle runs them.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                if (isMainThread()) runnable.run();
                else main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // Statics an earlier test leaves: the app's last tap time (each test's clock starts anew),
        // ButterKnife's tap guard (re-enabled by a post a test's end may drop), the undo snackbar.
        set(ViewUtils.class, "lastClickTime", 0L);
        set(DebouncingOnClickListener.class, "enabled", true);
        set(SnackbarHelper.class, "snackbar", null);
        // Empties the book that holds the current account, so each test starts with no account
        // from the test before it.
        Paper.book().destroy();
        // Room rejects queries on the main thread by default, and with the direct executor and the
        // tests' own reads, queries do run there.
        EmailDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), EmailDatabase.class)
                .allowMainThreadQueries().build();
        // Replaces the singleton's database field, so app code reading it uses this database until
        // uninstall closes it.
        EmailLocalStore.getInstance().database = db;
        return db;
    }

    /** Waits for the AsyncTasks queued so far (AccountManager writes its table copies in them). */
    public static void waitForAsyncTasks() throws Exception {
        boolean[] done = new boolean[1];
        // AsyncTask.execute goes through the serial executor, so this marker runs only after every
        // task queued before it. The one-element array lets the lambda set the flag.
        AsyncTask.execute(() -> done[0] = true);
        until("AsyncTasks", () -> done[0]);
    }

    /** Call in @After: lets queued AsyncTasks finish, then closes the database. */
    public static void uninstall() throws Exception {
        // Waits first so no queued task writes into a closed database.
        waitForAsyncTasks();
        EmailLocalStore.getInstance().database.close();
        // A null delegate restores the default executor for whatever runs next.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** The value the LiveData holds once observed (a Room query runs here). */
    @SuppressWarnings("unchecked")
    public static <T> T value(LiveData<T> data) {
        Object[] box = new Object[1];
        Observer<T> observer = v -> box[0] = v;
        // Attaching an observer makes the LiveData active, and with the direct executor any
        // current value is delivered before this call returns. Removing the observer at once
        // leaves none behind. If there is no value yet, box stays empty and null is returned.
        data.observeForever(observer);
        data.removeObserver(observer);
        return (T) box[0];
    }

    /**
     * Waits (10 s at most) for work the app runs on Rx io threads or AsyncTask, running what they
     * post to the main looper meanwhile; fails naming {@code what} on time-out.
     */
    public static void until(String what, Callable<Boolean> done) throws Exception {
        // The deadline is fixed once. Each pass checks done first, so a condition that is already
        // true returns without idling.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs what background work posted to the main looper so the awaited result can land.
            // The 10 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Writes a static field by reflection, private fields too. A field that does not exist fails
     * the test with an AssertionError.
     */
    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
