/*
 * An Activity base class that keeps its own LifecycleRegistry and implements LifecycleOwner and
 * KeyEventDispatcher.Component. onCreate injects the androidx ReportFragment, which forwards the
 * platform's lifecycle callbacks to the owner, and onSaveInstanceState lowers the registry to
 * CREATED before the state is saved.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import androidx.core.view.KeyEventDispatcher
import app.viewcompat.ViewCompatHelper

abstract class BaseLifecycleActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        window.decorView
        ViewCompatHelper.viewMap
        return super.dispatchKeyEvent(event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        window.decorView
        ViewCompatHelper.viewMap
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lowered before super saves state, so lifecycle-aware observers stop being active once
        // state may have been saved.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        super.onSaveInstanceState(outState)
    }
}
