/*
 * Callbacks that report the list position and appointment when confirm or reject is invoked.
 */
package com.landetro.app.therapist.home.new_bookings;

import com.landetro.app.therapist.services.model.AppointmentModel;

interface Listener {
    void OnConfirmInvoked(int position, AppointmentModel detail);

    void OnRejectInvoked(int position, AppointmentModel detail);
}
