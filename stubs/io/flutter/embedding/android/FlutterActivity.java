/*
 * Stand-in for Flutter's FlutterActivity: Flutter's engine and embedding are not served by Maven
 * Central, so this plain android.app.Activity lets MainActivity build and start in its host.
 * It starts no engine, runs no Dart code and registers no plugins.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
