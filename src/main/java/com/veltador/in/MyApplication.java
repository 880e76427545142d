package com.veltador.in;

import android.app.Application;

/**
 * Empty Application subclass; because it is abstract, it cannot be instantiated as written.
 */
public abstract class MyApplication extends Application  {
}
