/*
 * Runs each request on HttpURLConnection, in the thread that calls execute: get, getIdentity, post
 * and upload all lead to execute. Execute checks the request, configures the connection, copies
 * the headers and connects; for a POST it then calls writeBody before reading the status and
 * headers. Results and I/O failures go to the callback's onResponse, with code 112 for failures
 * before a server code is known and 31 put in front of any server code other than 200. Both
 * writeBody branches copy data through copyStream, which also reports progress, and the connection
 * is disconnected in a finally block after onResponse returns.
 */
package com.lornetec.live800lib.network.client;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.network.Callback2;
import com.lornetec.live800lib.util.network.request.Request2;
import com.lornetec.live800lib.util.network.response.Response2;
import com.lornetec.live800lib.util.network.response.ResponseBody2;
import com.lornetec.live800lib.util.network.response.ResponseHeaders;
import com.lornetec.live800lib.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUrlConnectionClient implements HttpClient
{
    /**
     * Chooses how writeBody builds a POST body: the normal type streams the request body or leaves
     * it to the callback, and the upload type wraps a file in a single multipart part.
     */
    public final byte normalType = 0x01;
    public final byte uploadType = 0x02;

    @Override
    public void get( Request2 request, @NonNull Callback2 callback )
    {
        Preconditions.checkNotNull( "callback is null.", callback );
        execute( "GET", request, callback, normalType );
    }

    @Override
    public void getIdentity( Request2 request, @NonNull Callback2 callback )
    {
        Preconditions.checkNotNull( "callback is null.", callback );
        // The header goes into the request's header map before execute, so applyHeaders sends it
        // along with the rest.
        request.getHeaders().put( "Accept-Encoding", "identity" );
        execute( "GET", request, callback, normalType );
    }


    @Override
    public void post( Request2 request, @NonNull Callback2 callback )
    {
        Preconditions.checkNotNull( "callback is null.", callback );
        execute( "POST", request, callback, normalType );
    }


    @Override
    public void upload( Request2 request, @NonNull Callback2 callback )
    {
        Preconditions.checkNotNull(  "callback is null.", callback );
        // Upload uses POST so that execute turns on output and calls writeBody with uploadType.
        execute( "POST", request, callback, uploadType );
    }

    /**
     * Called before connect, because HttpURLConnection refuses request properties once it is
     * connected; setRequestProperty replaces any earlier value for the same name.
     */
    public final void applyHeaders( Request2 request, HttpURLConnection connection )
    {
        if ( request == null || connection == null ){
            return;
        }
        if ( request.getHeaders() == null ){
            return;
        }
        if ( request.getHeaders().getMap() == null ){
            return;
        }
        Map< String, String > map = request.getHeaders().getMap();
        {
            Iterator<String> iterator = map.keySet().iterator();
            while ( iterator.hasNext() ){
                String key = iterator.next();
                connection.setRequestProperty( key, map.get( key ) );
            }
        }
    }

    /**
     * The count from inputStream.available() serves as the total size for progress percentages.
     */
    public final void copyStream( InputStream inputStream, OutputStream outputStream, Request2 request, Response2 response, Callback2 callback  ) throws IOException
    {
        if ( callback == null ){
            throw new IllegalArgumentException( "callback is null." );
        }
        // Null streams become a 112 response delivered from here; execute sees the 112 after
        // writeBody and returns instead of answering a second time.
        if ( inputStream == null || outputStream == null ){
            response.setCode( 112 );
            response.setException( new IllegalArgumentException( "InputStream or OutputStream is null." ) );
            callback.onResponse( request, response );
            return;
        }
        int size = inputStream.available();
        // With no size estimate, the stream is copied without intermediate progress and only 100
        // is reported at the end.
        if ( size <= 0 ){
            byte[] chunk = new byte[2048];
            int read;
            while ( ( read = inputStream.read( chunk ) ) != -1 ){
                outputStream.write( chunk, 0, read );
            }
            outputStream.flush();
            callback.onProgress( 100 );
            return;
        }
        // 默认
        callback.onProgress( 0 );
        int count = -1;
        // 当前数据总量
        long total = 0;
        // 记录百分比
        int percent = 0;
        // 上次百分比
        int lastPercent = 0;
        byte[] buffer = new byte[2048];
        while ( ( count = inputStream.read( buffer ) ) != -1 ){
            outputStream.write( buffer, 0, count );
            outputStream.flush();

            total += count;
            // For example, a size of 4096 and two 2048-byte reads give 50 and then 100. Only
            // increases are reported, so a repeated percentage is skipped, and values above 100
            // are never sent.
            percent = ( int ) ( total * 100 / size );
            if ( percent > lastPercent && percent <= 100 ){
                lastPercent = percent;
                callback.onProgress( lastPercent );
            }
        }
        outputStream.flush();
        // Sends a closing 100 whenever the last reported percentage stayed below it, so listeners
        // always see the copy finish.
        if ( lastPercent < 100){
            callback.onProgress( 100 );
        }
    }

    public final void execute( String method, Request2 request, Callback2 callback, byte dataType )
    {
        HttpURLConnection connection = null;
        Response2 response = new Response2();
        try
        {
            // An invalid request is answered with 112 before any connection is opened; the request
            // passed to onResponse may be null here.
            if ( request == null || request.getUrl() == null || "".equals( request.getUrl() ) ){
                response.setCode( 112 );
                response.setException( new IllegalArgumentException( "request or url is null,or url is empty." ) );
                callback.onResponse( request, response );
                return;
            }
            // An unsupported method throws out of execute instead of reaching the callback,
            // because only IOException is caught below.
            if ( !"GET".equals( method ) && !"POST".equals( method ) ){
                throw new IllegalArgumentException( "method must be GET or POST." );
            }
            try
            {
                URL url = new URL( request.getUrl() );
                connection = ( HttpURLConnection ) url.openConnection();
                // 请求方式
                connection.setRequestMethod( method );
                // 此过程生命周期为init
                if ( request.getTimeout() > 0 ){
                    // A value of zero or less leaves the connection's own timeout in place; the
                    // same rule applies to the read timeout below.
                    connection.setConnectTimeout( request.getTimeout() );
                }
                if ( request.getReadTimeout() > 0 ){
                    connection.setReadTimeout( request.getReadTimeout() );
                }
                connection.setDoInput( true );
                if ( "POST".equals( method ) ){
                    // Only POST turns on output, so the getDoOutput check after connect limits
                    // body writing to post and upload.
                    connection.setDoOutput( true );
                }
                connection.setUseCaches( false );
                // 此过程生命周期为prepare
                applyHeaders( request, connection );
                connection.connect();
                if ( connection.getDoOutput() ){
                    // 此过程生命周期为write
                    writeBody( connection, request, response, callback, dataType );
                    // writeBody has already delivered its own 112 response; returning here stops
                    // onResponse from being called twice for one request.
                    if ( 112 == response.getCode() ){
                        return;
                    }
                }
                readHeaders( connection, response );
                // 设置服务器返回的Code
                response.setCode( connection.getResponseCode() );
                if ( 200 != response.getCode() ){
                    response.setException( new Exception( "server code: " + connection.getResponseCode() ) );
                    // 这里是为了区分Exception与服务器返回的错误Code
                    String prev = "31";
                    // For example, a 404 is stored as 31404 with an exception reading server code:
                    // 404, which keeps server failures apart from the local 112.
                    response.setCode( Integer.parseInt( prev + connection.getResponseCode() ) );
                    callback.onResponse( request, response );
                    return;
                }

                // 此过程生命周期为read
                InputStream inputStream = connection.getInputStream();
                ResponseBody2 body = new ResponseBody2();
                // 这里是长度模式，即服务器返回了数据的总长度
                body.init( inputStream, connection.getContentLength() );
                response.setBody(body );
                // onResponse runs before the finally block disconnects, so the callback reads the
                // body while the connection is still open.
                callback.onResponse( request, response );
            }catch ( IOException e ){
                // A code already taken from the server is kept; 112 replaces the code only while
                // it is still below zero.
                if ( response.getCode() < 0 ){
                    response.setCode( 112 );
                }
                response.setException( e );
                callback.onResponse( request, response );
            }
        } finally
        {
            if ( connection != null ){
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the POST body to the connection's output stream; on failure it sets 112 and calls
     * onResponse itself. A null connection, request or response makes it return without writing
     * anything.
     */
    public final void writeBody( HttpURLConnection connection, Request2 request, Response2 response, Callback2 callback, byte dataType )
    {
        if ( connection == null || request == null || response == null ){
            return;
        }
        if ( callback == null ){
            throw new IllegalArgumentException( "HttpCallback is null." );
        }
        try
        {
            OutputStream outputStream = connection.getOutputStream();
            if ( normalType == dataType )
            {
                InputStream inputStream = null;
                if ( request.getBody() != null )
                {
                    inputStream = request.getBody().openStream();
                }
                // When the request body gives no stream, the callback's writeTo is responsible for
                // writing the whole body.
                if ( inputStream == null )
                {
                    callback.writeTo( outputStream );
                } else
                {
                    copyStream( inputStream, outputStream, request, response, callback );
                    inputStream.close();
                }
            } else if ( uploadType == dataType )
            {
                if ( request.getHeaders() == null )
                {
                    response.setCode( 112 );
                    response.setException( new IllegalArgumentException( "request header is null." ) );
                    callback.onResponse( request, response );
                    return;
                }

                // The file details for the multipart part come from the request headers; any
                // empty, missing or negative value is answered with 112 before a byte is written.
                String boundary = request.getHeaders().getBoundary();
                String filePath = request.getHeaders().getFilePath();
                String fileName = request.getHeaders().getFileName();
                long fileLength = request.getHeaders().getFileLength();
                if ( boundary == null || "".equals( boundary ) || filePath == null || !new File( filePath ).exists() || fileName == null
                        || "".equals( fileName ) || fileLength < 0 )
                {
                    response.setCode( 112 );
                    response.setException( new IllegalArgumentException( "cannot upload file, request header is illegal." ) );
                    callback.onResponse( request, response );
                    return;
                }

                // One multipart part: a boundary line, the part headers, a blank line, the file
                // bytes, and then the closing boundary, whose two trailing dashes end the body.
                outputStream.write( ( "--" + boundary + "" + "\r\n"
                ).getBytes() );
                outputStream.write( ( "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + "\r\n"
                ).getBytes() );
                outputStream.write( ( "Content-Type: multipart/form-data" + "\r\n" ).getBytes() );
                outputStream.write( ( "Content-Length: " + fileLength + "\r\n" ).getBytes() );
                outputStream.write( ( "\r\n" ).getBytes() );
                InputStream fis = new FileInputStream( filePath );
                copyStream( fis, outputStream, request, response, callback );
                outputStream.write( ( "\r\n--" + boundary + "--" + "" + "\r\n" ).getBytes() );

                fis.close();

            } else
            {
                return;
            }
            outputStream.close();
        } catch ( IOException e )
        {
            // Any IOException while writing, including one from copyStream, ends in 112 here, and
            // execute then sees the 112 and returns.
            response.setCode( 112 );
            response.setException( e );
            callback.onResponse( request, response );
        }
    }

    public final void readHeaders( HttpURLConnection connection, Response2 response )
    {
        if ( connection == null || response == null ){
            return;
        }
        Map<String, List< String >> map = connection.getHeaderFields();
        // getHeaderFields keeps every value for each name, while this flat map stores only the
        // last value getHeaderField returns for that name; both are set on the ResponseHeaders.
        Map< String, String > maps = new HashMap<>( 5 );
        ResponseHeaders headers = new ResponseHeaders();
        {
            Iterator<String> iterator = map.keySet().iterator();
            while ( iterator.hasNext() ){
                String key = iterator.next();
                maps.put( key, connection.getHeaderField( key ) );
            }
        }
        headers.setHeaderFields( map );
        headers.setHeaders(maps);
        response.setHeaders( headers );
    }

    @Override
    public String toString()
    {
        return "HttpUrlConnectionClient{" +
                '}';
    }
}
