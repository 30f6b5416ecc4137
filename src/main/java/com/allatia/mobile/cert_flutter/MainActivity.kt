/*
 * Hosts the Flutter app as an Android activity, adding nothing to FlutterActivity's default
 * behavior.
 */
package com.allatia.mobile.cert_flutter

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity()
