/*
 * A callback contract that pairs a position with an AppointmentModel; one of its callbacks also
 * passes an AddressModel.
 */
package com.landetro.app.therapist.home.confirmed_bookings;

import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.AppointmentModel;

public interface Listener {

    void OnConfirmedInvoked(int pos, AppointmentModel appointmentModel);

    void OnClickInvoked(int pos, AddressModel addressModel, AppointmentModel appointmentModel);
}
