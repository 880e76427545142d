package com.veltador.in;

import android.app.Application;

/**
 * Empty Application subclass; the manifest names it as the application class.
 */
public class MyApplication extends Application  {
}
