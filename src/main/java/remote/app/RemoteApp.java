/*
 * Keeps one process-wide RemoteApp that collects component registrars, builds a ComponentRuntime
 * with the context, itself, its options and its executors as built-in components, and hands
 * components out through getComponent. initializeWithExecutor creates the instance once under
 * instanceLock, then on every call starts eager components, or defers that to an
 * ACTION_USER_UNLOCKED broadcast while the user is still locked. getInstance never creates the
 * instance and throws until an initialize path has run.
 */
package remote.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.remote.common.DelegatingExecutorService;
import com.renvozo.remote.common.RemoteUtils;
import com.renvozo.remote.components.Component;
import com.renvozo.remote.components.ComponentDiscovery;
import com.renvozo.remote.components.ComponentRegistrar;
import com.renvozo.remote.components.ComponentRuntime;
import com.renvozo.remote.components.Preconditions;
import com.renvozo.remote.componets.RegistrarMetaData;
import com.renvozo.remote.componets.RemoteDiscoveryService;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class RemoteApp {

    private static final Object instanceLock = new Object();

    private final Context appContext;

    private final ComponentRuntime component;

    private final RemoteOptions options;

    /**
     * Rejects a null context or null options. Registrars come from application metadata, and any
     * Throwable there, not just a missing entry, switches discovery to RemoteDiscoveryService.
     */
    protected RemoteApp(Context context, final RemoteOptions options, Executor executor) {
        Preconditions.checkNotNull(context);
        this.appContext = context;
        Preconditions.checkNotNull(options);
        this.options = options;

        List<ComponentRegistrar> componentRegistrars;
        try {
            // first try the application provider
            componentRegistrars = ComponentDiscovery.forMetaData(context, RegistrarMetaData.fromApplication(context))
                    .discover();
        } catch (Throwable e) {
            // then try the service as a fallback.
            componentRegistrars = ComponentDiscovery.forService(context, RemoteDiscoveryService.class).discover();
        }

        // With no executor given, the default executor fills both the Executor and ExecutorService
        // slots; a caller's executor fills the Executor slot and, wrapped in
        // DelegatingExecutorService, the ExecutorService slot.
        Executor executorService;
        if (executor == null) {
            executor = RemoteUtils.defaultExecutor();
            executorService = executor;
        } else {
            executorService = new DelegatingExecutorService(executor);
        }

        // mainThreadExecutor is static, so it is already set here even though it is declared below
        // the constructor.
        component = new ComponentRuntime(mainThreadExecutor, executor, componentRegistrars,
                Component.of(context, Context.class),
                Component.of(this, RemoteApp.class),
                Component.of(options, RemoteOptions.class),
                Component.of(executorService, ExecutorService.class),
                Component.of(executor, Executor.class));
    }

    /**
     * Posts each task to the main looper, so execute returns at once and tasks run on the main
     * thread in posting order.
     */
    private static class MainThreadExecutor implements Executor {

        private static final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    private static final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * The outer null check skips the lock once the instance is set; the check under the lock
     * throws with the process name, because this method never builds the instance.
     */
    public static RemoteApp getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    throw new IllegalStateException(
                            "RemoteApp 尚未初始化，当前进程： " + RemoteUtils.getProcessName()
                                    + ". 请确保已经正确调用了 RemoteApp.initializeApp(Context) .");
                }
            }
        }
        return instance;
    }

    /**
     * volatile, so the unlocked reads in the double-checked paths see a fully constructed
     * instance.
     */
    private static volatile RemoteApp instance;

    /**
     * If RemoteUtils.isUserUnlocked reports false, waits for ACTION_USER_UNLOCKED and retries then.
     * Runs again on every initialize call, not just the first.
     */
    private void initializeComponents() {
        if (!RemoteUtils.isUserUnlocked(appContext)) {
            // register does nothing once a receiver is stored, so repeated calls while locked
            // don't stack up receivers.
            UnlockReceiver.register(appContext);
        } else {
            component.initializeEagerComponents(true);
        }
    }

    /**
     * An existing instance is returned as is, without re-running eager initialization; otherwise
     * options come from resources, and null is returned after a warning when they can't be built.
     */
    public static RemoteApp fromResources(Context context) {
        if (instance == null) {
            RemoteOptions remoteOptions = RemoteOptions.fromContext(context);
            if (remoteOptions == null) {
                Log.w("RemoteApp", "RemoteApp 初始化失败，没有找到默认res方式配置，或者你已经做了相关配置，但是使用了资源混淆功能，请参阅文档处理.");
                return null;
            }

            return initialize(context, remoteOptions);
        }
        return instance;
    }

    public static RemoteApp initialize(Context context, RemoteOptions options) {
        return initializeWithExecutor(context, options, null);
    }

    /**
     * Swaps in the application context when one exists, so the singleton keeps the long-lived
     * context. Only the first call builds the instance; later calls ignore their options and
     * executor but still run initializeComponents.
     */
    public static RemoteApp initializeWithExecutor(Context context, RemoteOptions options, Executor executor) {
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    Preconditions.checkNotNull(context, "Application context cannot be null.");
                    instance = new RemoteApp(context, options, executor);
                }
            }
        }
        instance.initializeComponents();
        return instance;
    }

    public <T> T getComponent(Class<T> object) {
        return component.get(object);
    }

    public RemoteOptions getOptions() {
        return options;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static class UnlockReceiver extends BroadcastReceiver {

        private final Context context;

        /**
         * Set once through compareAndSet and never cleared here, so at most one receiver is ever
         * registered in the process, even when threads race through register.
         */
        private static AtomicReference<UnlockReceiver> pendingReceiver = new AtomicReference<>();

        public UnlockReceiver(Context context) {
            this.context = context;
        }

        private static void register(Context context) {
            if (pendingReceiver.get() == null) {
                UnlockReceiver receiver = new UnlockReceiver(context);
                if (pendingReceiver.compareAndSet(null, receiver)) {
                    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
                }
            }
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        /**
         * Re-runs initializeComponents under the lock, which checks the unlock state again, then
         * unregisters with the context the receiver was registered on.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (instance != null) {
                synchronized (instanceLock) {
                    if (instance != null) {
                        instance.initializeComponents();
                    }
                }
            }
            unregister();
        }
    }
}
