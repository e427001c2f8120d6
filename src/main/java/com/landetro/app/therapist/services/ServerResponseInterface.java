package com.landetro.app.therapist.services;

/**
 * Result of a ServicesMethodsManager call, delivered on the main thread.
 */
public interface ServerResponseInterface {
    void OnSuccessFromServer(Object response);

    void OnFailureFromServer(String message);

    void OnError(String message);
}
