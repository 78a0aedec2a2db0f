/*
 * Hosts the Flutter UI and, while the engine is configured, registers three channel handlers, each
 * built from that engine and this activity.
 */
package com.ralnorix.hawa_note

import com.ralnorix.hawa_note.channel.FlutterChannelAli
import com.ralnorix.hawa_note.channel.FlutterChannelMob
import com.ralnorix.hawa_note.channel.FlutterChannelPhone

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The superclass call runs first so the default engine setup is done before these handlers
        // are added.
        super.configureFlutterEngine(flutterEngine)
        FlutterChannelPhone(flutterEngine, this).registerWith()
        FlutterChannelMob(flutterEngine, this).registerWith()
        FlutterChannelAli(flutterEngine, this).registerWith()
    }
}
