/*
 * Wraps one Request2 in a chainable builder whose setters check their input and then store it on
 * that request; the request starts with the base URL, default headers and an
 * HttpUrlConnectionClient. The send methods get, post, download and uploadFile wrap the caller's
 * Callback2 in a TimedCallback, which reports to the shared static monitor before forwarding each
 * event. The listener helpers sit on top of those send methods and call onSuccess when a response
 * has code 200 and onError otherwise. File and directory checks that fail before sending report
 * code 112 straight to the caller and never call the request.
 */
package com.lornetec.live800lib.network;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.network.client.HttpUrlConnectionClient;
import com.lornetec.live800lib.util.network.request.DefaultHeaders;
import com.lornetec.live800lib.util.network.request.Request2;
import com.lornetec.live800lib.util.network.response.Response2;
import com.lornetec.live800lib.util.network.response.ResponseBody2;
import com.lornetec.live800lib.util.Preconditions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Network
{
    /**
     * 存放Request对象
     */
    public Request2 request;
    /**
     * Request生成Response后交给Callback处理
     */
    public Callback2 callback;
    /**
     * Static, so every Network instance and every TimedCallback records into this one monitor.
     */
    public static final RequestMonitor monitor = new RequestMonitor();


    /**
     * Each instance gets its own Request2, so headers, params, body and timeouts set through the
     * chain pile up on it and are reused by every later call on the same Network.
     */
    public Network( @NonNull String baseUrl ){
        Preconditions.checkNotEmpty( "baseUrl is null or empty.", baseUrl );
        this.request = new Request2();
        request.setUrl( baseUrl );
        request.setHeaders( new DefaultHeaders() );
        request.setClient( new HttpUrlConnectionClient( ) );
    }

    /**
     * Runs the constructor's emptiness check first, with its own message.
     */
    public static Network create( @NonNull String baseUrl ){
        Preconditions.checkNotEmpty( "url is null or empty.",baseUrl );
        return new Network( baseUrl );
    }

    /**
     * 请求类型
     */
    public enum RequestType
    {
        /**
         * Each send method tags its TimedCallback with one of these values, and the tag is passed
         * to the monitor's record call.
         */
        GET,
        POST,
        DOWNLOAD_FILE,
        UPLOAD_FILE
    }
    public static RequestMonitor getMonitor(){

        return monitor;
    }


    /**
     * 设置请求超时时间
     * @param timeout 超时时间
     * @return
     */
    public Network setTimeout( int timeout ){
        // Zero and negative values throw at once instead of being stored on the request.
        if ( timeout <= 0 ){
            throw new IllegalArgumentException( "timeout less than zero or equal zero." );
        }
        request.setTimeout( timeout );
        return this;
    }

    /**
     * 设置读取超时时间
     * 当连接成功，读取服务器返回数据时的超时时间
     * @param readTimeout 读取超时时间
     * @return
     */
    public Network setReadTimeout( int readTimeout ){
        if ( readTimeout <= 0 ){
            throw new IllegalArgumentException( "timeout less than zero or equal zero." );
        }
        request.setReadTimeout( readTimeout );
        return this;
    }

    /**
     * Empty keys and values are refused before they reach the request's header map;
     * HttpUrlConnectionClient copies that map onto the connection before connecting.
     */
    public Network addHeader( @NonNull String key, @NonNull String value ){
        Preconditions.checkNotEmpty("key is null or empty.", key);
        Preconditions.checkNotEmpty("value is null or empty.", value);
        request.addHeader( key, value );
        return this;
    }

    /**
     * Stores the text in the request body; for a POST the client streams it from the body's
     * openStream, and it falls back to the callback's writeTo only when that stream is null.
     */
    public Network setBody( @NonNull String json ){
        Preconditions.checkNotEmpty("body is null or empty.", json);
        request.getBody().setString( json );
        return this;
    }

    public Network addParam( @NonNull String name, @NonNull String value ){
        Preconditions.checkNotEmpty("key is null or empty.", name);
        Preconditions.checkNotEmpty("value is null or empty.", value);
        request.addParam( name, value );
        return this;
    }

    /**
     * The TimedCallback takes its start time here, so the time it records covers everything from
     * this call until onResponse.
     */
    public void get( Callback2 callback ){
        Preconditions.checkNotNull("callback is null.", callback);
        request.get( new TimedCallback( RequestType.GET, callback ) );
    }

    public void post( Callback2 callback ){
        Preconditions.checkNotNull("callback is null.", callback);
        request.post( new TimedCallback( RequestType.POST, callback ) );
    }

    public void download( Callback2 callback ){
        Preconditions.checkNotNull("callback is null.", callback);
        request.download( new TimedCallback( RequestType.DOWNLOAD_FILE, callback ) );
    }

    /**
     * Bad input is answered on the caller's own callback, not through a TimedCallback, so the
     * monitor never records it.
     */
    public void uploadFile( File pathname, Callback2 callback ){
        Preconditions.checkNotNull("uploadFile is null.", pathname);
        Preconditions.checkNotNull("callback is null.", callback);
        // A missing path and a directory get the same answer: code 112 with an
        // IllegalArgumentException, delivered synchronously.
        if ( pathname.exists() && !pathname.isDirectory() ){
            request.upload( pathname, new TimedCallback( RequestType.UPLOAD_FILE, callback ) );
        }else{
            Response2 response = new Response2();
            response.setCode( 112 );
            response.setException( new IllegalArgumentException( "uploadFile is not exists or a directory." ) );
            callback.onResponse( request, response );
        }
    }

    /**
     * onError receives a local failure code such as 112, a non-200 server code with 31 in front,
     * or 200 together with the IOException thrown while reading the body.
     */
    public interface StringListener
    {
        void onSuccess( String value );
        void onError( int code, Exception e );
    }

    /**
     * 回调返回String
     * @param listener 自定义Listener
     */
    public void getString( StringListener listener ){
        // The adapter built below is also kept in the callback field as it is passed to get.
        Preconditions.checkNotNull("listener is null.", listener);
        get( callback = new Callback2()
        {
            @Override
            public void onResponse( Request2 request, Response2 response )
            {
                // HttpUrlConnectionClient turns a server 404 into 31404, with an exception reading
                // server code: 404, and that pair goes to onError here; only exactly 200 tries to
                // read the body.
                if (200 == response.getCode() ){
                    try
                    {
                        // The body is read inside onResponse, which the client calls before its
                        // finally block disconnects the connection.
                        String value = response.getBody().getString();
                        listener.onSuccess( value );
                    }catch ( IOException e ){
                        listener.onError( response.getCode(), e );
                    }
                }else{
                    listener.onError(response.getCode(), response.getException() );
                }
            }
        } );
    }

    /**
     * POST请求，回调返回String
     * @param listener 自定义Listener
     */
    public void postString( StringListener listener ){
        // Same 200-to-onSuccess mapping as getString, but sent through post, so the client writes
        // the request body before reading the answer.
        Preconditions.checkNotNull("listener is null.", listener);
        post( new Callback2()
        {
            @Override
            public void onResponse( Request2 request, Response2 response )
            {
                if (200 == response.getCode() ){
                    try
                    {
                        String value = response.getBody().getString();
                        listener.onSuccess( value );
                    }catch ( IOException e ){
                        listener.onError( response.getCode(), e );
                    }
                }else{
                    listener.onError(response.getCode(), response.getException() );
                }
            }
        } );
    }


    /**
     * Used by the upload and download helpers; progress reaches it through reportProgress, and a
     * finished download passes the written path to onSuccess.
     */
    public interface FileListener
    {
        void onProgress( int progress );
        void onSuccess( String value );
        void onError( int code, Exception e );
    }

    public void uploadFileFromPath( String pathname, FileListener listener )
    {
        Preconditions.checkNotEmpty("pathname is null or empty", pathname);
        Preconditions.checkNotNull( "listener is null", listener );
        File file = new File( pathname );
        // uploadFile repeats this check, so a missing file is caught here and a race between the
        // two checks still ends in onError with 112.
        if ( file.exists() && !file.isDirectory() ){
            uploadFile( file, listener );
        }else{
            reportError( listener, 112, new IllegalArgumentException( "pathname is a directory or not exists." ) );
        }
    }

    /**
     * Each report method ignores a null listener, so the anonymous callbacks below can call them
     * without checking.
     */
    public final void reportError( FileListener listener, int code, Exception e ){
        if ( listener == null ){
            return;
        }
        listener.onError( code, e );
    }

    public final void reportSuccess( FileListener listener, String value ){
        if ( listener == null ){
            return;
        }
        listener.onSuccess( value );
    }

    public final void reportProgress( FileListener listener, int progress ){
        if ( listener == null ){
            return;
        }
        // Values outside 0 to 100 are dropped rather than clamped; for example, 101 never reaches
        // the listener.
        if ( progress < 0 || progress > 100 ){
            return;
        }
        listener.onProgress( progress );
    }

    /**
     * Static forwarders to the instance report methods; the anonymous callbacks call them with
     * Network.this.
     */
    public static void deliverSuccess( Network network, FileListener listener, String value ){
        network.reportSuccess( listener, value );
    }

    public static void deliverProgress( Network network, FileListener listener, int progress ){
        network.reportProgress( listener, progress );
    }

    public static void deliverError( Network network, FileListener listener, int code, Exception e ){
        network.reportError( listener, code, e );
    }


    /**
     * Adapts FileListener to Callback2. Progress passes straight through, a 200 body becomes
     * onSuccess, and any other code or read failure becomes onError.
     */
    public void uploadFile( File pathname, FileListener listener ){
        Preconditions.checkNotNull( "uploadFile is null.", pathname);
        Preconditions.checkNotNull(  "listener is null.", listener );
        // Checks the file again even when called from uploadFileFromPath, and uploadFile(File,
        // Callback2) checks it once more before sending.
        if ( pathname.exists() && !pathname.isDirectory() ){
            uploadFile( pathname, new Callback2()
            {
                @Override
                public void onProgress( int progress )
                {
                    deliverProgress( Network.this, listener,progress );
                }

                @Override
                public void onResponse(  Request2 request, Response2 response )
                {
                    if ( 200 != response.getCode() ){
                        deliverError( Network.this, listener, response.getCode(), response.getException() );
                    }else{
                        try
                        {
                            String value = response.getBody().getString();
                            deliverSuccess( Network.this, listener, value );
                        }catch (IOException e){
                            deliverError( Network.this, listener, response.getCode(), e );
                        }
                    }
                }
            });
        }else{
            reportError( listener, 112, new IllegalArgumentException( "uploadFile is not exists or a directory." ) );
        }
    }

    /**
     * Every parent-directory problem is reported through onError with 112 before any request is
     * made. A null pathname makes new File throw NullPointerException before the listener is
     * called.
     */
    public void downloadFile( String pathname, FileListener listener ){
        Preconditions.checkNotNull( "listener is null.", listener );
        // A bare name such as a.txt has no parent, so it fails here even though the current
        // directory exists.
        File file = new File( pathname ).getParentFile();
        if ( file == null ){
            reportError( listener, 112, new NullPointerException( "the directory of pathname is null." ) );
            return;
        }
        if ( file.isFile() ){
            reportError( listener, 112, new IllegalArgumentException( "the directory of pathname is a file." ) );
            return;
        }
        if ( !file.exists() ){
            // A missing parent is created with all of its ancestors; only a failed mkdirs stops
            // the download.
            if ( !file.mkdirs() ){
                reportError( listener, 112, new RuntimeException( "the directory of pathname not exists and cannot mkdirs." ) );
                return;
            }
        }
        download( new Callback2()
        {
            @Override
            public void onResponse( Request2 request, Response2 response )
            {
                if ( 200 != response.getCode() ){
                    deliverError( Network.this, listener, response.getCode(), response.getException() );
                }else{
                    FileOutputStream outputStream;
                    try
                    {
                        // The file is opened only after a 200 answer, so an error response never
                        // truncates an existing file; FileOutputStream replaces whatever is
                        // already at pathname.
                        outputStream = new FileOutputStream( pathname );
                    } catch ( FileNotFoundException e )
                    {
                        deliverError( Network.this, listener, response.getCode(), e );
                        return;
                    }
                    // A one-element array lets the anonymous DownloadListener set the flag,
                    // because a captured local must be effectively final.
                    final boolean[] reported = { false };
                    response.getBody().copyTo( outputStream, new ResponseBody2.DownloadListener()
                    {
                        @Override
                        public void onMissing()
                        {
                            reported[0] = true;
                            // A missing body is reported as success, with this message in place of
                            // the path.
                            deliverSuccess( Network.this, listener, "download file not exist http response." );
                        }

                        @Override
                        public void onProgress( int progress )
                        {
                            deliverProgress( Network.this, listener, progress );
                        }

                        @Override
                        public void onError( Exception e )
                        {
                            reported[0] = true;
                            deliverError( Network.this, listener, response.getCode(), e );
                        }
                    });
                    // A finished copy is the download's result, unless onMissing or onError told it.
                    if ( !reported[0] ){
                        deliverSuccess( Network.this, listener, pathname );
                    }
                }
            }
        } );
    }

    /**
     * Sits between Request2 and the caller's Callback2: progress and writeTo pass straight
     * through, and onResponse records to the monitor before forwarding.
     */
    public static class TimedCallback extends Callback2
    {
        public final RequestType requestType;
        public final Callback2 callback;
        public final long startTime;

        public TimedCallback( RequestType requestType, Callback2 callback )
        {
            this.requestType = requestType;
            this.callback = callback;
            // Taken when the wrapper is built, which is when get, post, download or uploadFile is
            // called.
            startTime = System.currentTimeMillis();
        }
        @Override
        public void onProgress(int progress) {
            callback.onProgress(progress);
        }
        @Override
        public void writeTo(OutputStream requestOutputStream) {
            // The client calls writeTo to write a POST body when the request body has no stream,
            // so without this forward the caller's writeTo would never run.
            callback.writeTo(requestOutputStream);
        }

        @Override
        public void onResponse( Request2 request, Response2 response )
        {
            // Any exception from the monitor is swallowed, so recording can never stop the
            // caller's onResponse.
            try{
                getMonitor().record(requestType, request, response, startTime );
            }catch( Exception e ){
                // nothing
            }
            callback.onResponse( request, response );
        }
    }

    @Override
    public String toString()
    {
        return "Network{" +
                "request=" + request +
                '}';
    }
}
