/*
 * Retrofit service description for the web API, where each method returns a Call that the caller
 * executes or enqueues. The fixed endpoints are POSTs with no body, resolved against the Retrofit
 * base URL. The @Url methods take an address the caller builds, query string included, and
 * Retrofit resolves it against that same base when it is relative.
 */
package com.lanmelix.interfaces;

import com.lanmelix.model.About;
import com.lanmelix.model.Branch;
import com.lanmelix.model.Capacity;
import com.lanmelix.model.Car;
import com.lanmelix.model.CarDetails;
import com.lanmelix.model.CarModel;
import com.lanmelix.model.CarOption;
import com.lanmelix.model.CompareOptions;
import com.lanmelix.model.JobCondition;
import com.lanmelix.model.JobType;
import com.lanmelix.model.ManufacturingYear;
import com.lanmelix.model.Marker;
import com.lanmelix.model.MarkerItems;
import com.lanmelix.model.News;
import com.lanmelix.model.OnlineJob;
import com.lanmelix.model.Transmission;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    @POST("TopOffers.aspx")
    Call<List<Car>> getOffers();

    @POST("AboutUs.aspx")
    Call<List<About>> getAbout();

    @POST("GetBranches.aspx")
    Call<List<Branch>> getBranches();

    @POST("GetOnlineJobs.aspx")
    Call<List<OnlineJob>> getOnlineJobs();

    @POST("GetJobTypeInstallment.aspx")
    Call<List<JobType>> getJobTypeInstallment();

    /**
     * The category value 1 is fixed in the path; getUsedMarkers below uses the same value on a
     * different page.
     */
    @POST("GetMakers.aspx?CaId=1")
    Call<List<Marker>> getMarkers();

    /**
     * Despite its parameter name, the argument is the request address itself, and the body comes
     * back as a raw JSON object for the caller to read fields from.
     */
    @GET
    Call<JsonObject> getTakseetValue(@Url String id);

    @GET
    Call<List<News>> getNews(@Url String url);

    @GET
    Call<News> getNewsDetails(@Url String url);

    @GET
    Call<List<Capacity>> getEngineCapacity(@Url String url);

    @GET
    Call<List<JobCondition>> getJobCondition(@Url String url);

    @GET
    Call<List<ManufacturingYear>> getManufacturingYear(@Url String url);

    @GET
    Call<List<Transmission>> getCapacityTransmissions(@Url String url);

    @GET
    Call<List<Car>> getFav(@Url String url);

    /**
     * Uses the same response type as getCarDetails.
     */
    @GET
    Call<CarDetails> addRate(@Url String url);

    @GET
    Call<String> addComplain(@Url String url);

    @GET
    Call<List<Car>> getSearchOldItem(@Url String url);

    @POST("GetMakersUsed.aspx?CaId=1")
    Call<List<Marker>> getUsedMarkers();

    @GET
    Call<List<MarkerItems>> getMarkerItem(@Url String url);

    @GET
    Call<List<CarOption>> getCarOptions(@Url String url);

    @GET
    Call<List<CompareOptions>> getCompareOptions(@Url String url);

    @GET
    Call<CarDetails> getCarDetails(@Url String url);

    @GET
    Call<List<CarModel>> getModels(@Url String url);
}
