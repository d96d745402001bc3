// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko:anko-commons, which no registry here serves):
// runs the task on a background pool and hands uiThread blocks to the main looper.
package org.jetbrains.anko

class AnkoAsyncContext<T>(val weakRef: java.lang.ref.WeakReference<T>)

private val mainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }
private val executor by lazy { java.util.concurrent.Executors.newCachedThreadPool() }

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is android.app.Activity && ref.isFinishing) return false
    if (android.os.Looper.getMainLooper() === android.os.Looper.myLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): java.util.concurrent.Future<Unit> {
    val ctx = AnkoAsyncContext(java.lang.ref.WeakReference(this))
    return executor.submit<Unit> { try { ctx.task() } catch (t: Throwable) { exceptionHandler?.invoke(t) ?: throw t } }
}
