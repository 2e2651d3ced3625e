// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no renderer or Dart VM, only its messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /** The stand-in keeps no context: it has no renderer or assets to load. */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
