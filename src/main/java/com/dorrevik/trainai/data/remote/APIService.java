/*
 * Retrofit interface for the train-booking backend. Each method sends its request object as the
 * body of a POST to a path relative to the base URL configured in ApiUtils. Each method returns an
 * unexecuted Call that does nothing until it is executed or enqueued; AdvanceTicketsFragment
 * enqueues its ticket calls through APIHelper. The methods cover route search, live train
 * location, sessions and discounts, payment and booking, refunds, location metrics and pay-later
 * status. Paths carry no leading slash, so they resolve beneath the base URL's "/api/" segment
 * rather than at the host root.
 */
package com.dorrevik.trainai.data.remote;

import com.dorrevik.trainai.data.models.AccountVerificationRequest;
import com.dorrevik.trainai.data.models.AccountVerificationResponse;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CommitSessionRequest;
import com.dorrevik.trainai.data.models.CurrentLocationRequest;
import com.dorrevik.trainai.data.models.DetailTrainLocationRequest;
import com.dorrevik.trainai.data.models.Discount;
import com.dorrevik.trainai.data.models.GetDetailedTrainLocation;
import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetRouteRequestObject;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.PayLaterStatusRequest;
import com.dorrevik.trainai.data.models.PayLaterStatusResponse;
import com.dorrevik.trainai.data.models.PayLaterUrlRequest;
import com.dorrevik.trainai.data.models.PayLaterUrlResponse;
import com.dorrevik.trainai.data.models.PaymentTokenRequest;
import com.dorrevik.trainai.data.models.PrePaymentRequest;
import com.dorrevik.trainai.data.models.Refund;
import com.dorrevik.trainai.data.models.RefundDetails;
import com.dorrevik.trainai.data.models.RefundDetailsRequest;
import com.dorrevik.trainai.data.models.RefundRequest;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.ReturnTicketsRequest;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.SingelTiecketsRequest;
import com.dorrevik.trainai.data.models.TicketGroup;
import com.dorrevik.trainai.data.models.TrainLocationRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIService {

    /**
     * Returns one GetRouteRequest per route found; the fragment later reads the chosen items'
     * route id and departure time.
     */
    @POST("Routes")
    Call<ArrayList<GetRouteRequest>> getRoute(
            @Body GetRouteRequestObject getRouteRequest
    );

    @POST("ReturnRoutes")
    Call<ReturnRoutes> getReturnRoutes(
            @Body GetReturnRoutsRequest getReturnRoutsRequest
    );

    @POST("Trains/Location")
    Call<ArrayList<GetTrainLocation>> getTrainLocation(
            @Body TrainLocationRequest trainLocationRequest
    );

    @POST("Trains/DetailedLocation")
    Call<ArrayList<GetDetailedTrainLocation>> getDetailedTrainLocation(
            @Body DetailTrainLocationRequest detailTrainLocationRequest
    );

    /**
     * Responds with a bare String rather than a model, so the response body has to decode as a
     * string.
     */
    @POST("Routes/SessionId")
    Call<String> getSession(
            @Body SessionRequest sessionRequest
    );

    /**
     * Reuses the SessionRequest body type of getSession, posted to a different path.
     */
    @POST("Payments/DiscountCode")
    Call<Discount> getDiscount(
            @Body SessionRequest sessionRequest
    );

    @POST("Payments/PrePayment")
    Call<String> logPrePayment(
            @Body PrePaymentRequest prePaymentRequest
    );

    @POST("Payments/PaymentToken")
    Call<String> getPaymentToken(
            @Body PaymentTokenRequest paymentTokenRequest
    );

    @POST("Payments/CompletePayment")
    Call<BookTickets> completePayment(
            @Body CommitSessionRequest commitSessionRequest
    );

    /**
     * Shares the "MultipleTickets" path with getReturnTickets; only the request body type differs,
     * and both decode to the same list of TicketGroup.
     */
    @POST("MultipleTickets")
    Call<ArrayList<TicketGroup>> getSingleTickets(
            @Body SingelTiecketsRequest singelTiecketsRequest
    );

    /**
     * Same path and response type as getSingleTickets, but the body also carries the return route
     * id and return date-time.
     */
    @POST("MultipleTickets")
    Call<ArrayList<TicketGroup>> getReturnTickets(
            @Body ReturnTicketsRequest returnTicketsRequest
    );

    /**
     * Takes the same BookDetails body as payLaterBookTickets; the path alone selects direct
     * payment or pay-later.
     */
    @POST("Payments/BookTickets")
    Call<BookTickets> bookTickets(
            @Body BookDetails bookDetails
    );

    @POST("PayLater/BookTickets")
    Call<BookTickets> payLaterBookTickets(
            @Body BookDetails bookDetails
    );

    @POST("Payments/RefundDetails")
    Call<RefundDetails> getRefundDetails(
            @Body RefundDetailsRequest refundDetailsRequest
    );

    @POST("Payments/Refund")
    Call<Refund> getRefund(
            @Body RefundRequest refundRequest
    );

    @POST("Metrics/Location")
    Call<String> sendCurrentLocation(
            @Body CurrentLocationRequest currentLocationRequest
    );

    /**
     * The three PayLater calls below each have their own request and response pair and share no
     * body types with the Payments calls.
     */
    @POST("PayLater/Status")
    Call<PayLaterStatusResponse> getPayLaterStatus(@Body PayLaterStatusRequest payLaterStatusRequest);

    @POST("PayLater/Url")
    Call<PayLaterUrlResponse> getPayLaterUrl(@Body PayLaterUrlRequest payLaterUrlRequest);

    @POST("PayLater/CheckAccountComplete")
    Call<AccountVerificationResponse> hasAccountBeenVerified(@Body AccountVerificationRequest accountVerificationRequest);

}
