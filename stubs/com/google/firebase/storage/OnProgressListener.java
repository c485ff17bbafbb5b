// Stand-in for firebase-storage: told how far an upload has got.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
