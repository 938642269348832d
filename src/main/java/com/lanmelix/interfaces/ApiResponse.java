/*
 * Result callback: success passes an untyped Object, failure a message.
 */
package com.lanmelix.interfaces;

public interface ApiResponse {
    void onSuccess(Object cars);

    void onFailed(String message);
}
