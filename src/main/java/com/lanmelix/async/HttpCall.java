/*
 * Starts asynchronous REST requests for the app's screens: offers, markers, branches, news, car
 * details, search filters, job data, installment values, complaints, ratings, comparison options
 * and about content. Each method builds a service from ApiClient's client and the ApiInterface
 * definition, takes one Call from it and enqueues that call. The result therefore reaches the
 * caller only through the supplied Retrofit callback. No state is kept between calls, and the
 * methods taking a url pass the caller's string to the interface as given.
 */
package com.lanmelix.async;

import com.lanmelix.interfaces.ApiInterface;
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
import retrofit2.Callback;

/**
 * The class holds no fields, so any instance can serve any request.
 */
public class HttpCall {

    public void getOffers(Callback<List<Car>> callback) {
        // A new service proxy is created on every call from the client that ApiClient returns.
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Car>> connection = mService.getOffers();
        // enqueue returns at once; Retrofit later invokes onResponse or onFailure on the callback.
        connection.enqueue(callback);
    }

    /**
     * Needs no arguments, so the request is fully defined by the interface method.
     */
    public void getMarkers(Callback<List<Marker>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Marker>> connection = mService.getMarkers();
        connection.enqueue(callback);
    }

    /**
     * Same shape as getMarkers, but goes through the separate used-markers interface method.
     */
    public void getUsedMarkers(Callback<List<Marker>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Marker>> connection = mService.getUsedMarkers();
        connection.enqueue(callback);
    }

    public void getBranches(Callback<List<Branch>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Branch>> connection = mService.getBranches();
        connection.enqueue(callback);
    }

    /**
     * start and max are appended unencoded to a fixed address, so start 0 and max 10 give the
     * query start=0&max=10. The complete address is then handed to getNews.
     */
    public void getNews(String start,String max,Callback<List<News>> callback) {
        String baseUrl="http://webapi.carsales.example/GetAllNews.aspx?start="+start+"&max="+max;
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<News>> connection = mService.getNews(baseUrl);
        connection.enqueue(callback);
    }

    /**
     * url must already be the full address of one news item; nothing is added here.
     */
    public void getNewsDetails(String url,Callback<News> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<News> connection = mService.getNewsDetails(url);
        connection.enqueue(callback);
    }

    /**
     * Fetches one car's details from an address the caller builds; the same CarDetails type is
     * also the reply of addRate.
     */
    public void getCarDetails(String url, Callback<CarDetails> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<CarDetails> connection = mService.getCarDetails(url);
        connection.enqueue(callback);
    }

    /**
     * Returns the list of items belonging to a marker, fetched from the caller's address.
     */
    public void getMarkerItems(String url, Callback<List<MarkerItems>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<MarkerItems>> connection = mService.getMarkerItem(url);
        connection.enqueue(callback);
    }

    /**
     * The reply is parsed as a list of Car, the same type getOffers and getFav return.
     */
    public void getSearchOldItem(String url, Callback<List<Car>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Car>> connection = mService.getSearchOldItem(url);
        connection.enqueue(callback);
    }

    /**
     * Each filter lookup from here to getTransmission takes a caller-built url and returns one
     * list type.
     */
    public void getModels(String url, Callback<List<CarModel>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CarModel>> connection = mService.getModels(url);
        connection.enqueue(callback);
    }

    public void getEngineCapacity(String url, Callback<List<Capacity>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Capacity>> connection = mService.getEngineCapacity(url);
        connection.enqueue(callback);
    }

    public void getManufacturingYear(String url, Callback<List<ManufacturingYear>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ManufacturingYear>> connection = mService.getManufacturingYear(url);
        connection.enqueue(callback);
    }

    public void getTransmission(String url, Callback<List<Transmission>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        // The interface method used is getCapacityTransmissions, while this wrapper is named
        // getTransmission.
        Call<List<Transmission>> connection = mService.getCapacityTransmissions(url);
        connection.enqueue(callback);
    }

    public void getJobTypeInstallment(Callback<List<JobType>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<JobType>> connection = mService.getJobTypeInstallment();
        connection.enqueue(callback);
    }

    /**
     * Like getJobTypeInstallment, this takes no url and depends only on the interface method.
     */
    public void getOnlineJob(Callback<List<OnlineJob>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<OnlineJob>> connection = mService.getOnlineJobs();
        connection.enqueue(callback);
    }

    /**
     * Returns favourites as Car objects, matching what the search adaptor binds.
     */
    public void getFav(String url,Callback<List<Car>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Car>> connection = mService.getFav(url);
        connection.enqueue(callback);
    }

    public void getCarOptions(String url, Callback<List<CarOption>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CarOption>> connection = mService.getCarOptions(url);
        connection.enqueue(callback);
    }

    /**
     * Returns job conditions for whatever query the caller put in url.
     */
    public void getJobCondition(String url, Callback<List<JobCondition>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<JobCondition>> connection = mService.getJobCondition(url);
        connection.enqueue(callback);
    }

    /**
     * The reply is kept as a raw Gson JsonObject, and the caller reads its fields.
     */
    public void getTakseetValue(String url, Callback<JsonObject> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> connection = mService.getTakseetValue(url);
        connection.enqueue(callback);
    }

    /**
     * The reply to a complaint is typed as a plain String.
     */
    public void addComplain(String url, Callback<String> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<String> connection = mService.addComplain(url);
        connection.enqueue(callback);
    }

    /**
     * Sending a rating yields a CarDetails reply, the same type getCarDetails returns.
     */
    public void addRate(String url, Callback<CarDetails> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<CarDetails> connection = mService.addRate(url);
        connection.enqueue(callback);
    }

    /**
     * Returns the option rows used when comparing cars, from the caller's address.
     */
    public void getCompareOptions(String url,Callback<List<CompareOptions>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CompareOptions>> connection = mService.getCompareOptions(url);
        connection.enqueue(callback);
    }

    /**
     * Takes no arguments and returns a list of About entries.
     */
    public void getAbout(Callback<List<About>> callback) {
        ApiInterface mService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<About>> connection = mService.getAbout();
        connection.enqueue(callback);
    }


}
