/*
 * Sends the therapist app's API requests through VolleyServices and turns each JSON reply into a
 * model object for a caller-supplied ServerResponseInterface. Every public method first stores its
 * callback in mUiCallBack. It then hands a request object, an endpoint and an optional query
 * string to getData for GET or to one of three postData overloads for POST, and the request
 * object's toString() result becomes the body. On success, parseResponse picks the reply model
 * from the request object's runtime type and calls OnSuccessFromServer or OnError, while transport
 * failures go to OnFailureFromServer. Guest creation and the cookie-flagged overload save the
 * reply cookie in shared preferences, and forgotPassword and sendSelectedAddress delete that
 * cookie before posting.
 */
package com.landetro.app.therapist.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;
import com.landetro.app.therapist.services.model.AddCarOptionsListModel;
import com.landetro.app.therapist.services.model.AddressListModel;
import com.landetro.app.therapist.services.model.AddressModel;
import com.landetro.app.therapist.services.model.ApartmentListModel;
import com.landetro.app.therapist.services.model.AppointmentListModel;
import com.landetro.app.therapist.services.model.CarCostListModel;
import com.landetro.app.therapist.services.model.CategoryListModel;
import com.landetro.app.therapist.services.model.ChangePasswordModel;
import com.landetro.app.therapist.services.model.CityApartmentListModel;
import com.landetro.app.therapist.services.model.CountryListModel;
import com.landetro.app.therapist.services.model.CreatePlanModel;
import com.landetro.app.therapist.services.model.DocumentUploadModel;
import com.landetro.app.therapist.services.model.GenderModel;
import com.landetro.app.therapist.services.model.HomeIndexModel;
import com.landetro.app.therapist.services.model.IndexModel;
import com.landetro.app.therapist.services.model.KeyValueListModel;
import com.landetro.app.therapist.services.model.LoginModel;
import com.landetro.app.therapist.services.model.NewsListModel;
import com.landetro.app.therapist.services.model.NotificationListModel;
import com.landetro.app.therapist.services.model.OrderSubmitModel;
import com.landetro.app.therapist.services.model.PlanListModel;
import com.landetro.app.therapist.services.model.PostModel;
import com.landetro.app.therapist.services.model.ProfileModel;
import com.landetro.app.therapist.services.model.PushNotificationModel;
import com.landetro.app.therapist.services.model.RegisterModel;
import com.landetro.app.therapist.services.model.RequestDriverModel;
import com.landetro.app.therapist.services.model.SessionTypeTimingsListModel;
import com.landetro.app.therapist.services.model.StatusModel;
import com.landetro.app.therapist.services.model.UploadImageModel;
import com.landetro.app.therapist.services.model.registration.OtpModel;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ServicesMethodsManager {
    /**
     * Log tag that parseResponse uses to print every reply it parses; getData also logs each
     * reply, under its own "Response" tag.
     */
    public static final String TAG ="ServicesMethodsMgr";
    /**
     * Set by every public method before it sends its request, and read by the anonymous response
     * handlers only when a reply or failure arrives, not when they are created. So if a second
     * call is made on the same instance before the first answers, both outcomes go to the second
     * caller's callback.
     */
    private ServerResponseInterface mUiCallBack;

    /**
     * Taken from the AppController singleton when the manager is built. Here it is used only to
     * write the session cookie into shared preferences after a successful post.
     */
    GlobalFunctions globalFunctions = AppController.getInstance().getGlobalFunctions();

    /**
     * Supplies the cookie preference key to two of the postData overloads; the five-argument
     * overload reads the same key through the class name.
     */
    GlobalVariables globalVariables = AppController.getInstance().getGlobalVariables();


    /**
     * Must run before getData or postData, because their handlers report through mUiCallBack;
     * every shown public method calls it first.
     */
    private void setCallbacks(ServerResponseInterface callback) {
        mUiCallBack = callback;
    }

    /*
     * Post method to server
     * stores the session cookie when cookie is true
     * */
    private void postData(final Context context, final Object obj, String url, String param,String token, final boolean cookie){
        // Six-argument form. Unlike the other two overloads, cookie saving here depends only on
        // the cookie flag, not on the request type: getGuestUserCreation passes true and sendOtp
        // passes false. A new VolleyServices is made for each call and kept final so the success
        // handler can read the cookie from that same request.
        final VolleyServices request = new VolleyServices(context);
        request.setCallbacks(new VolleyServices.ResposeCallBack() {
            @Override
            public void OnSuccess(JSONObject response) {
                // The cookie is written before parsing, so it is already in preferences when the
                // UI callback runs inside parseResponse.
                if(cookie)
                    globalFunctions.setSharedPreferenceString(context, globalVariables.SHARED_PREFERENCE_COOKIE,request.getCookie());

                parseResponse(context,obj,response);
            }

            @Override
            public void OnFailure(int statusCode) {
                // The integer is passed to getString as a string resource id, so failures reported
                // this way must carry an R.string id rather than a raw HTTP status.
                mUiCallBack.OnFailureFromServer(context.getString(statusCode));
            }

            @Override
            public void OnFailure(String response) {
                mUiCallBack.OnFailureFromServer(response);
            }
        });
        // The body is the request object's toString() output, captured once here, so any field set
        // on the model after this call is not sent.
        request.setBody(obj.toString());
        request.makeJsonPostRequest(context,url,param,token);
    }

    /*
     * Post method to server
     * stores the session cookie for HomeIndexModel requests
     * */
    private void postData(final Context context, final Object obj, String url, String param, String token ) {

        // Five-argument form, used when a query string or an explicit null accompanies the body.
        // Here the cookie is saved only when the request object is a HomeIndexModel.
        final VolleyServices request = new VolleyServices(context);
        request.setCallbacks(new VolleyServices.ResposeCallBack() {
            @Override
            public void OnSuccess(JSONObject response) {
                if(obj instanceof HomeIndexModel)
                    globalFunctions.setSharedPreferenceString(context, GlobalVariables.SHARED_PREFERENCE_COOKIE,request.getCookie());

                parseResponse(context,obj,response);
            }

            @Override
            public void OnFailure(int statusCode) {
                mUiCallBack.OnFailureFromServer(context.getString(statusCode));
            }

            @Override
            public void OnFailure(String response) {
                mUiCallBack.OnFailureFromServer(response);
            }
        });
        request.setBody(obj.toString());
        request.makeJsonPostRequest(context,url,param,token);
    }

    /*
     * Post method to server without query parameters
     * stores the session cookie for HomeIndexModel requests
     * */
    private void postData(final Context context, final Object obj, String url, String token ) {

        // Four-argument form for callers with no query string, such as the address, login,
        // registration and order calls. It passes null as param to VolleyServices and applies the
        // same HomeIndexModel-only cookie rule as the five-argument form.
        final VolleyServices request = new VolleyServices(context);
        request.setCallbacks(new VolleyServices.ResposeCallBack() {
            @Override
            public void OnSuccess(JSONObject response) {
                if(obj instanceof HomeIndexModel)
                    globalFunctions.setSharedPreferenceString(context, globalVariables.SHARED_PREFERENCE_COOKIE,request.getCookie());
                parseResponse(context,obj,response);
            }

            @Override
            public void OnFailure(int statusCode) {
                mUiCallBack.OnFailureFromServer(context.getString(statusCode));
            }

            @Override
            public void OnFailure(String response) {
                mUiCallBack.OnFailureFromServer(response);
            }
        });
        request.setBody(obj.toString());
        request.makeJsonPostRequest(context,url,null,token);
    }

    //parse response
    private void parseResponse(Context context, Object obj, JSONObject jsonObject) {
        // The raw reply is logged before any parsing, so it appears in the log even when every
        // model rejects it.
        Log.d(TAG,jsonObject.toString());

        // Branches are tested in order and the first instanceof match wins. The request object is
        // never filled in; a fresh model is built and populated by toObject, and its boolean
        // result chooses between OnSuccessFromServer and OnError. If the request object matches no
        // branch, neither callback is invoked.
        if(obj instanceof IndexModel){
            IndexModel model = new IndexModel();
            // Where a branch returns early, nothing would run after it anyway, since the if-else
            // chain is the whole method.
            if(model.toObject(jsonObject.toString())){
                mUiCallBack.OnSuccessFromServer(model);
                return;
            }
            else {
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
                return;
            }
        }
        else if(obj instanceof NotificationListModel){
            NotificationListModel model = new NotificationListModel();
            if(model.toObject(jsonObject.toString())){
                mUiCallBack.OnSuccessFromServer(model);
                return;
            }
            else {
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
                return;
            }
        }else if (obj instanceof OtpModel)
        {
            // An OTP verification reply is read first as a StatusModel and, only if that fails, as
            // a ProfileModel. A reply that StatusModel.toObject accepts therefore reaches the UI
            // as a StatusModel, even if it also carries profile fields.
            StatusModel statusModel =new StatusModel();
            if(statusModel.toObject(jsonObject.toString())) {
                mUiCallBack.OnSuccessFromServer(statusModel);
            } else{
                ProfileModel profileModel = new ProfileModel();
                if(profileModel.toObject(jsonObject.toString())){
                    mUiCallBack.OnSuccessFromServer(profileModel);
                } else
                    mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        } else if (obj instanceof KeyValueListModel){
            KeyValueListModel  model = new KeyValueListModel();
            if(model.toObject(jsonObject.toString())){
                mUiCallBack.OnSuccessFromServer(model);
                return;
            }
            else {
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
                return;
            }
        } else if (obj instanceof LoginModel || obj instanceof ProfileModel) {
            // Login and profile requests share the same StatusModel-then-ProfileModel fallback.
            // For example, getProfile sends a ProfileModel, and the UI receives a ProfileModel
            // only when StatusModel.toObject rejects the reply.
            StatusModel statusModel =new StatusModel();
            if(statusModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(statusModel);
                else
            {
                ProfileModel profileModel = new ProfileModel();
                if(profileModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(profileModel);
                else
                    mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        }else if (obj instanceof RegisterModel|| obj instanceof StatusModel || obj instanceof ChangePasswordModel || obj instanceof PushNotificationModel || obj instanceof DocumentUploadModel) {
            // The same two-step fallback applies to registration, plain status requests such as
            // logout and bookingStatusUpdate, password changes, push registration and document
            // upload. Their callers must handle either model type in OnSuccessFromServer.
            StatusModel statusModel =new StatusModel();
            if(statusModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(statusModel);
            else
            {
                ProfileModel profileModel = new ProfileModel();
                if(profileModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(profileModel);
                else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        }  else if (obj instanceof CountryListModel) {
            CountryListModel countryListModel = new CountryListModel();
            if (countryListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(countryListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        } else if (obj instanceof AppointmentListModel) {
            AppointmentListModel appointmentListModel = new AppointmentListModel();
            if (appointmentListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(appointmentListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }else if (obj instanceof GenderModel) {
            // A GenderModel request comes from getCategoryList, so the reply is first read as a
            // CategoryListModel, with StatusModel as the fallback.
            CategoryListModel categoryListModel = new CategoryListModel();
            if (categoryListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(categoryListModel);
            else
            {
                StatusModel statusModel = new StatusModel();
                if (statusModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(statusModel);
                else
                    mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        } else if (obj instanceof AddressModel) {
            // Address requests (add, update, delete and sendSelectedAddress) try three shapes in
            // turn: the full address list, a single address, then a status reply. The first
            // toObject that succeeds decides which type the UI receives.
            AddressListModel addressListModel = new AddressListModel();
            if (addressListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(addressListModel);
            else
            {
                AddressModel addressModel = new AddressModel();
                if (addressModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(addressModel);
                else
                {
                    StatusModel statusModel = new StatusModel();
                    if (statusModel.toObject(jsonObject.toString()))
                        mUiCallBack.OnSuccessFromServer(statusModel);
                    else
                        mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
                }
            }
        }else if (obj instanceof AddCarOptionsListModel){
            // Car options, and session timings in the next branch, each try their own list model
            // first and fall back to StatusModel before reporting an error.
            AddCarOptionsListModel addCarOptionsListModel = new AddCarOptionsListModel();
            if (addCarOptionsListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(addCarOptionsListModel);
            else
            {
                StatusModel statusModel = new StatusModel();
                if (statusModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(statusModel);
                else
                    mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        }else if (obj instanceof SessionTypeTimingsListModel){
            SessionTypeTimingsListModel sessionTypeTimingsListModel = new SessionTypeTimingsListModel();
            if (sessionTypeTimingsListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(sessionTypeTimingsListModel);
            else
            {
                StatusModel statusModel = new StatusModel();
                if (statusModel.toObject(jsonObject.toString()))
                    mUiCallBack.OnSuccessFromServer(statusModel);
                else
                    mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
            }
        } else if (obj instanceof AddressListModel) {
            // getAddress sends an AddressListModel, which gets its own branch with no status
            // fallback, so a status-only reply here becomes OnError.
            AddressListModel addressListModel = new AddressListModel();
            if (addressListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(addressListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        } else if (obj instanceof CreatePlanModel) {
            CreatePlanModel createPlanModel = new CreatePlanModel();
            if (createPlanModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(createPlanModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }else if (obj instanceof CityApartmentListModel) {
            // City and apartment requests hit the same endpoint but send different request models,
            // so this branch and the next read the same kind of reply into different list types.
            CityApartmentListModel cityApartmentListModel = new CityApartmentListModel();
            if (cityApartmentListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(cityApartmentListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        } else if (obj instanceof ApartmentListModel) {
            ApartmentListModel apartmentListModel = new ApartmentListModel();
            if (apartmentListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(apartmentListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        } else if (obj instanceof CarCostListModel) {
            CarCostListModel carCostListModel = new CarCostListModel();
            if (carCostListModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(carCostListModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        } else if (obj instanceof OrderSubmitModel) {
            // Both order endpoints, submitOrder and submitOrderRequest, are read only as a
            // StatusModel, and a reply that StatusModel rejects becomes OnError.
            StatusModel returnModel = new StatusModel();
            if (returnModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(returnModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }else if (obj instanceof RequestDriverModel) {
            // Driver requests are read the same way, as a status reply only, with no second model
            // to try.
            StatusModel returnModel = new StatusModel();
            if (returnModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(returnModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }else if (obj instanceof NewsListModel) {
            // News and plan lists, in this branch and the next, each have a single model and no
            // fallback.
            NewsListModel returnModel = new NewsListModel();
            if (returnModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(returnModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }else if (obj instanceof PlanListModel) {
            PlanListModel returnModel = new PlanListModel();
            if (returnModel.toObject(jsonObject.toString()))
                mUiCallBack.OnSuccessFromServer(returnModel);
            else
                mUiCallBack.OnError(context.getString(R.string.ErrorResponseData));
        }
    }

    /**
     * GET with no query string; the reply goes through the IndexModel branch.
     */
    public void getIndex(Context context, ServerResponseInterface callBack,String token ) {
        setCallbacks(callBack);
        getData(context,new IndexModel(),"https://203.0.113.10:3000/app/therapist_v0_1/api/get_index.php",null,token);
    }

    /**
     * Sends the same request as updateAddress: the same endpoint, the same four-argument overload
     * and the same body type. What the server does depends only on the AddressModel contents.
     */
    public void addToAddress(Context context, @NonNull AddressModel addressModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        postData(context, addressModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/user_address.php",token);
    }

    public void updateAddress(Context context, @NonNull AddressModel addressModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        postData(context, addressModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/user_address.php",token);
    }

    /**
     * Delete uses its own endpoint, but its reply still goes through the AddressModel branch, so
     * it may arrive as a list, a single address or a status.
     */
    public void deleteAddress(Context context, @NonNull AddressModel addressModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        postData(context, addressModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/delete_user_address.php",token);
    }

    /**
     * The result is an AddressListModel, or OnError; no status fallback is tried.
     */
    public void getAddress(Context context, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        getData(context, new AddressListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/get_address.php",null,token);
    }

    /**
     * Uses the four-argument overload, so no cookie is saved from the login reply.
     */
    public void loginUser(Context context, LoginModel loginModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        postData(context, loginModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/login.php",token);
    }

    /**
     * The reply reaches the UI as a StatusModel, or as a ProfileModel if the status parse fails.
     */
    public void registerUser(Context context, RegisterModel registerModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        postData(context, registerModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/registration.php",token);
    }

    /**
     * The paging values go in the query string and the gender goes in the POST body as a
     * GenderModel.
     */
    public void getCategoryList(Context context, @NonNull int index, @NonNull int pageSize,String gender, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // param starts as null, so the first check always takes the else branch and each later
        // check appends. For example, index 0 and pageSize 20 give "index=0&size=20".
        String param =null;
        if(param!=null)
            param += "index="+index;
        else
            param = "index="+index;
        if(param!=null)
            param += "&size="+pageSize;
        else
            param = "size="+pageSize;

        GenderModel genderModel = new GenderModel();
        genderModel.setGender(gender);
        postData(context,genderModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/category_list.php",param,token);
    }

    public void getMyAppointments(Context context, @NonNull int index, @NonNull int pageSize, @NonNull int status, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);

        // The three values are built in the order size, index, status, and the result is sent with
        // GET. For example, index 2, pageSize 10 and status 1 give "size=10&index=2&status=1".
        String param =null;
        if(param!=null)
            param += "size="+pageSize;
        else
            param = "size="+pageSize;
        if(param!=null)
            param += "&index="+index;
        else
            param = "index="+index;
        if(param!=null)
            param += "&status="+status;
        else
            param = "status="+status;
        getData(context, new AppointmentListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/booking_display.php",param,token);
    }

    public void bookingStatusUpdate(Context context, @NonNull int status, @NonNull String appointmentId, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // appointmentId is concatenated exactly as given. For example, "A12" with status 3 gives
        // "booking_id=A12&status=3", and the reply is read through the StatusModel branch.
        String param =null;
        if(param!=null)
            param += "booking_id="+appointmentId;
        else
            param = "booking_id="+appointmentId;
        if(param!=null)
            param += "&status="+status;
        else
            param = "status="+status;
        getData(context, new StatusModel(),"https://203.0.113.10:3000/app/therapist_v0_1/api/booking_status_update.php",param,token);
    }

    public void logout(Context context, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // Uses the five-argument overload with a null query; the body is the toString() of an
        // empty StatusModel.
        postData(context, new StatusModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/logout.php",null,token);
    }

    public void updateUser(Context context, ProfileModel profileModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // Posts to the same endpoint that getProfile reads with GET; only the HTTP method and the
        // ProfileModel body set the two calls apart.
        postData(context, profileModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/get_profile.php",token);
    }

    public void requestDriver(Context context, RequestDriverModel requestDriverModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // The reply must parse as a StatusModel, or the UI gets OnError.
        postData(context, requestDriverModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/request_driver.php",token);
    }

    public void getProfile(Context context, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // GET with no query; a ProfileModel request goes through the status-then-profile fallback.
        getData(context, new ProfileModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/get_profile.php",null,token);
    }

    public void changePassword(Context context, ChangePasswordModel changePasswordModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // The four-argument overload sends no query. The six-parameter overload below adds id and
        // user_type.
        postData(context, changePasswordModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/change_password.php",token);
    }

    public void changePassword(Context context, ChangePasswordModel changePasswordModel, StatusModel statusModel, GlobalVariables.USER_TYPE userType, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // For example, if statusModel.getExtra() returns "57" and userType.toInt() returns 2, the
        // query becomes "id=57&user_type=2".
        String param =null;
        if(param!=null)
            param += "id="+(statusModel.getExtra());
        else
            param = "id="+statusModel.getExtra();
        if(param!=null)
            param += "&user_type="+userType.toInt();
        else
            param = "user_type="+userType.toInt();

        postData(context, changePasswordModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/change_password.php", param,token);
    }

    public void sendPushNotificationID(Context context, PushNotificationModel pushNotificationModel, ServerResponseInterface callBack, String token) {
        setCallbacks(callBack);
        // The device type must be set before postData, because the body is serialized from the
        // model inside postData.
        pushNotificationModel.setDeviceType(GlobalVariables.DEVICE_TYPE);
        postData(context,pushNotificationModel,"https://203.0.113.10:3000/app/therapist_v0_1/api/push.php",null,token);
    }

    public void getNotification(Context context, ServerResponseInterface callback, String token) {
        setCallbacks(callback);
        // The query carries only user_type, taken from
        // GlobalFunctions.getUserType(context).toInt(), and is sent with GET.
        String param =null;
        if (param != null)
            param += "user_type" + "=" + GlobalFunctions.getUserType(context).toInt();
        else
            param = "user_type" + "=" + GlobalFunctions.getUserType(context).toInt();
        getData(context, new NotificationListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/get_notifications.php",param,token);
    }

    public void getGuestUserCreation(Context context, ServerResponseInterface callback, String token) {
        setCallbacks(callback);
        HomeIndexModel homeIndexModel =new HomeIndexModel();
        // The model is filled with the device's unique id and a device description before posting.
        // The final true makes postData save the reply cookie.
        homeIndexModel.setUid(GlobalFunctions.getUniqueID(context));
        homeIndexModel.setSystem_info(GlobalFunctions.getDevice());
        postData(context,homeIndexModel,"https://203.0.113.10:3000/app/therapist_v0_1/api/guest_user_creation.php",null,token,true);
    }
    public void sendOtp(Context context, LoginModel model, ServerResponseInterface callback, String token)
    {
        setCallbacks(callback);
        // The false flag means no cookie is saved from this reply, even though the six-argument
        // overload is used.
        postData(context,model,"https://203.0.113.10:3000/app/therapist_v0_1/api/send_otp.php",null,token,false);
    }
    public void verifyLoginOtp(Context context, LoginModel model, ServerResponseInterface callback, String token)
    {
        setCallbacks(callback);
        // The reply is read as a StatusModel first, then as a ProfileModel.
        postData(context,model,"https://203.0.113.10:3000/app/therapist_v0_1/api/login_verify_otp.php",null,token);
    }
    public void verifyOTP(Context context, OtpModel model, ServerResponseInterface callback, String token)
    {
        setCallbacks(callback);
        // The reply goes through the OtpModel branch, which tries StatusModel and then
        // ProfileModel.
        postData(context,model,"https://203.0.113.10:3000/app/therapist_v0_1/api/verify_otp.php",null,token);
    }

    public void profileImageUpdate(Context context, DocumentUploadModel model, ServerResponseInterface callback, String token) {
        setCallbacks(callback);
        // DocumentUploadModel replies are read as a StatusModel, or as a ProfileModel when that
        // fails.
        postData(context, model, "https://203.0.113.10:3000/app/therapist_v0_1/api/profile_image_update.php",token);
    }


    public void forgotPassword(Context context, LoginModel model, ServerResponseInterface callback, String token)
    {
        setCallbacks(callback);
        String param =null;
        // As in the other builders, param is null at first, so the else branch gives "user_type="
        // followed by model.getUserType().
        if (param != null)
            param += "user_type" + "=" + model.getUserType();
        else
            param = "user_type" + "=" + model.getUserType();
        // The saved cookie is deleted before the request is built, not after the reply, so it is
        // gone even if the request fails.
        GlobalFunctions.removeSharedPreferenceKey(context, GlobalVariables.SHARED_PREFERENCE_COOKIE);
        postData(context, model, "https://203.0.113.10:3000/app/therapist_v0_1/api/forgot_password.php",param,token);
    }

    public void sendSelectedAddress(Context context, AddressModel addressModel, ServerResponseInterface callback, String token) {
        setCallbacks(callback);
        // As in forgotPassword, the cookie is cleared first. The AddressModel is then posted with
        // no query, and its reply is read through the address branch.
        GlobalFunctions.removeSharedPreferenceKey(context, GlobalVariables.SHARED_PREFERENCE_COOKIE);
        postData(context, addressModel, "https://203.0.113.10:3000/app/therapist_v0_1/api/forgot_password.php",null,token);
    }

    public void getCarOptionsList(Context context, ServerResponseInterface sri, String token)
    {
        setCallbacks(sri);
        // GET with no query; the reply is read as car options, with a status fallback.
        getData(context, new AddCarOptionsListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/add_car_options.php",null,token);
    }

    public void getCarCostList(Context context, String planId, String carId, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        String param = null;
        // For example, planId "3" and carId "7" give "plan_type=3&car_type=7".
        if(param!=null)
            param +="plan_type="+planId;
        else
            param ="plan_type="+planId;
            if(param!=null)
                param +="&car_type="+carId;
            else
                param ="car_type="+carId;
        getData(context, new CarCostListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/package.php",param,token);
    }

    public void getSessionTypeTimingsList(Context context, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // GET with no query; the reply is read as session timings, with a status fallback.
        getData(context, new SessionTypeTimingsListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/session_type_timings.php",null,token);
    }
    public void getCityDetails(Context context, String planId, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // planId is passed unchanged as the whole param value, with no key prefixed here. The
        // reply is read as a CityApartmentListModel.
        getData(context, new CityApartmentListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/city_apartment_list.php",planId,token);
    }
    public void getApartmentDetails(Context context, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // Uses the same endpoint as getCityDetails but sends no query, and the reply is read as an
        // ApartmentListModel.
        getData(context, new ApartmentListModel(), "https://203.0.113.10:3000/app/therapist_v0_1/api/city_apartment_list.php",null,token);
    }

    public void submitOrder(Context context, OrderSubmitModel orderSubmitModel, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // The reply is read only as a StatusModel.
        postData(context,orderSubmitModel,"https://203.0.113.10:3000/app/therapist_v0_1/api/submit_order.php",token);
    }

    public void submitOrderRequest(Context context, OrderSubmitModel orderSubmitModel, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // Same body type and status-only parsing as submitOrder, but sent to a different endpoint.
        postData(context,orderSubmitModel,"https://203.0.113.10:3000/app/therapist_v0_1/api/request_fo_booking.php",token);
    }

    public void getNewsList(Context context, ServerResponseInterface sri,String token) {
        setCallbacks(sri);
        getData(context,new NewsListModel(),"https://203.0.113.10:3000/app/therapist_v0_1/api/news_list.php",null,token);
    }

    public void getPlanList(Context context, ServerResponseInterface sri,String token) {
        setCallbacks(sri);
        // GET with no query; the reply is read as a PlanListModel.
        getData(context,new PlanListModel(),"https://203.0.113.10:3000/app/therapist_v0_1/api/my_cars.php",null,token);
    }

    public void getMyPlansList(Context context, @NonNull int index,  @NonNull int pageSize, ServerResponseInterface sri, String token) {
        setCallbacks(sri);
        // Here index and count travel in the POST body as a PostModel rather than in the query
        // string.
        PostModel postModel= new PostModel();
        postModel.setIndex(index);
        postModel.setCount(pageSize);
        postData(context,postModel,"https://203.0.113.10:3000/app/therapist_v0_1/api/",null,token);
    }

    public void uploadImage(Context context, UploadImageModel uploadImageModel, GlobalVariables.IMAGE_UPLOAD_TYPE imageUploadType, ServerResponseInterface callback,String token) {
        setCallbacks(callback);
    }

    public void getCityList(Context context, ServerResponseInterface sri,String token) {
        setCallbacks(sri);
        // The city list reply is read through the CountryListModel branch.
        getData(context,new CountryListModel(),"https://203.0.113.10:3000/app/therapist_v0_1/api/city_list.php",null,token);
    }

    /**
     * The GET counterpart of postData: it never saves a cookie, whatever the request type. It logs
     * each reply under "Response" before parseResponse logs it again under TAG.
     */
    private void getData(@NonNull final Context context,final @NonNull Object obj, final @NonNull String url, final @Nullable String param, final @Nullable String token) {
        final VolleyServices volleyServices = new VolleyServices(context);
        volleyServices.setCallbacks(new VolleyServices.ResposeCallBack() {
            @Override
            public void OnSuccess(JSONObject response) {
                Log.d("Response",response.toString());
                parseResponse(context,obj,response);
            }

            @Override
            public void OnFailure(int statusCode) {
                // As in postData, the integer is resolved as a string resource id before it
                // reaches the UI.
                mUiCallBack.OnFailureFromServer(context.getString(statusCode));

            }

            @Override
            public void OnFailure(String statusMessage) {
                mUiCallBack.OnFailureFromServer(statusMessage);
            }
        });
        // The request object's toString() is attached as a body even for GET; whether
        // VolleyServices sends it is decided inside makeJsonGETRequest.
        volleyServices.setBody(obj.toString());
        volleyServices.makeJsonGETRequest(context,url,param,token);
    }
}
