/*
 * Downloads one feed per intent on the IntentService worker thread and hands the XML to a parser
 * assembled from format parsers, which writes entries through a FeedWriter. Each run broadcasts
 * FEED_STARTING, stores a pre-download timestamp in shared preferences, fetches the URL, and when
 * REMOVE_ITEMS_NOT_IN_FEED is set and parsing finished, deletes the channel's entries not updated
 * since that timestamp. Caught failures become messages posted through the Handler made in
 * onCreate. The static activeParser and serviceCount are shared across instances: onDestroy calls
 * a() on a registered parser, and FEED_PROCESSED goes out only when serviceCount is back at zero.
 */
package com.mivorio.dev86290.app252695;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.a.a.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {
	
	/**
	 * Read from the CHANNEL_ID extra on each intent; Bundle.getLong yields 0 when that extra is
	 * missing, and the value keys both the refresh-date preference and the delete query.
	 */
	private long	channelId = -1;
	private String url = "";
	/**
	 * Weak, so the service's own strong uiHandler is what keeps the Handler alive while it runs.
	 */
	private WeakReference handler = null;
	private Handler uiHandler = null;
	private FeedWriter refreshWriter = null;
	private ParserRegistry parserRegistry = new ParserRegistry();
	
	/**
	 * Static so onDestroy can reach the parser of a run in progress; set just before parsing and
	 * cleared at the end of onHandleIntent.
	 */
	private static a_2 activeParser = null;
	/**
	 * Static count of runs in progress, raised after FEED_STARTING is sent and lowered once the
	 * download branch has finished.
	 */
	private static int serviceCount = 0;
	
	/**
	 * Posts to the Handler built in onCreate, so the message runs off the worker thread.
	 */
	private void showError(String errorMsg)
	{
		if (handler != null)
		{
			Handler uiHandler = (Handler)handler.get();
			if (uiHandler != null)
			{
				uiHandler.post(new ErrorMessageRunnable(this, errorMsg));
			}
		}
	}
	
	public RssService() {
		super("RssService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// A Handler made here binds to the main thread's looper, which is why posts through it
		// leave the worker thread.
		uiHandler = new Handler();
		handler = new WeakReference(uiHandler);
	}

	@Override
	public void onDestroy() {
		
		// Calls a() on a parser still registered from a run in progress, then drops the static
		// reference.
		if (activeParser != null)
		{
			activeParser.a();
			activeParser = null;
		}

		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Bundle data = intent.getExtras();
		// Reset per intent; if the URL extra is absent getString returns null, which the pinterest
		// check below allows for.
		url = "";
		
		// An intent without extras does nothing: no broadcasts, no counting, no download.
		if (data != null)
		{
			channelId = data.getLong("CHANNEL_ID");
			url = data.getString("URL");
			boolean mediaSupport = data.getBoolean("MEDIA_SUPPORT");
			boolean bFlickrActivityFeed = data.getBoolean("FLICKR_ACTIVITY", false);
			boolean bYouTubeFeed = data.getBoolean("YOU_TUBE_FEED", false);
			
			// YouTube feeds clear mediaSupport for the parsers, but the FeedWriter still gets true
			// through its mediaSupport || bYouTubeFeed argument.
			if (bYouTubeFeed)
			{
				mediaSupport = false;
			}
			
			// let the activity know
			Intent startingIntent = new Intent();
			startingIntent.setAction("com.mivorio.dev86290.app252695.intent.action.FEED_STARTING");
			startingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			startingIntent.putExtra("URL", url);
			startingIntent.putExtra("STARTING", true);
			sendBroadcast(startingIntent);
			
			serviceCount++;
			
			// Captured before any network work, so it is stored as the refresh date even if the
			// download then fails.
			String strDateBeforeRefresh = DateUtils2.getDateTime();
			
			String strChannelId = String.valueOf(channelId);
			
			//set last refresh date for feed
			SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev86290.app252695.RssRefreshDates", MODE_PRIVATE);

			if (prefs != null)
			{
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null)
				{
					editor.putString(strChannelId, strDateBeforeRefresh);
					editor.commit();
				}	
			}
			
			// Set once a feed was parsed to its end, so a failed refresh deletes nothing.
			boolean refreshed = false;
			
			if (!bFlickrActivityFeed)
			{
				refreshWriter = new FeedWriter(this.getContentResolver(), channelId, mediaSupport || bYouTubeFeed , (url != null && !url.equals("") && url.contains("www.pinterest.com")));

				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev86290.app252695)");
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				HttpGet get;
				HttpParams params = client.getParams();

				try
				{
					
					get = new HttpGet(url);
					// Socket read timeout of 10000 ms, so a stall of 10 seconds without data ends
					// the read with an exception.
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
					params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev86290.app252695)");
					
					// Redirects are not followed, so the URL must answer directly with the feed.
					HttpClientParams.setRedirecting(params, false);
					response = client.execute(get);
					
					// The raw body gets wrapped as gzip decoder, then LoggingInputStream, then a
					// 1024-byte pushback buffer; the finally block closes both the outermost and
					// the raw stream.
					InputStream inputStream = response.getEntity().getContent();
					PushbackInputStream pbInputStream = null; 
					
					Header contentEncoding = response.getFirstHeader("Content-Encoding");

					try
					{
						// Only gzip is decoded; any other Content-Encoding passes through
						// unchanged. A bad gzip header still closes the raw stream below.
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
						{
							inputStream = new GZIPInputStream(inputStream);
						}

						InputStream loggingStream = new LoggingInputStream(inputStream);
						
						pbInputStream = new PushbackInputStream(loggingStream,1024);
					    
						//naively look for <RDF to decide if rdf feed or not
						int numBytes = 1024;
						byte[] bytesRead = new byte[numBytes];
						// One read of up to 1024 bytes; the format checks see only what this call
						// returned, and the pushback buffer is sized to match, so unreading them
						// cannot overflow and the parser still gets the stream from its first
						// byte.
						int amountRead = pbInputStream.read(bytesRead);
						
						String strBytesRead = new String(bytesRead);
						
						boolean bRDF  = strBytesRead.contains("<rdf:RDF");
						boolean bAtom = strBytesRead.contains("<feed");
						boolean bRSS = strBytesRead.contains("<rss");
					    
					    //put back the bytes read
						if (amountRead > 0)
							pbInputStream.unread(bytesRead, 0, amountRead);
						
						// Example: a body with <rss but no <feed or <rdf:RDF adds only
						// RssFeedParser; a body with none of the three adds both the RSS and Atom
						// parsers; an RDF body adds the feed and item RDF parsers in that order.
						if (!bRDF && !bAtom && !bRSS) //if none of the supported formats then just assume they are both
						{
							bRSS = true;
							bAtom = true;
						}
						
						a_2 parser = a_2.a;
						
						ParserRegistry configParse = parserRegistry;

						ArrayList<com.a.a.a.b> parsers = new ArrayList<com.a.a.a.b>();
						
						if (bRDF)
						{
							configParse.addParser(parsers, new RdfFeedParser(), mediaSupport, bYouTubeFeed, true);
							configParse.addParser(parsers, new RdfItemParser(), mediaSupport, bYouTubeFeed, true);
						}
						
						if (bRSS)
							configParse.addParser(parsers, new RssFeedParser(mediaSupport), mediaSupport, bYouTubeFeed, true);
						
						if (bAtom)
							configParse.addParser(parsers, new AtomFeedParser(), mediaSupport, bYouTubeFeed, true);
						
						com.a.a.a.b[] parserArray = new com.a.a.a.b[parsers.size()];
						parserArray = parsers.toArray(parserArray);

						parser = new a_2(parserArray);

						// Published before parsing starts, so onDestroy can reach it while
						// parser.a runs.
						activeParser = parser;
						
						parser.a(pbInputStream, refreshWriter);
						refreshed = true;
					}
					// thrown by the parser when the xml can't be parsed
					catch (com.a.a.d e) 
					{
						showError(getString(R.string.error_parsing_xml));
					} 
					catch (Exception e) 
					{
						// Any other failure inside, such as a bad gzip header, shows the
						// exception's own message.
						showError(e.getMessage());
					} 
					finally
					{
						// pbInputStream is still null if the failure came before it was built,
						// which is why the raw stream is closed separately.
						if (pbInputStream != null)
						{
							pbInputStream.close();
						}
						inputStream.close();
					}
				}
				catch (UnknownHostException uhe)
				{
					// Caught before IOException, its superclass, so DNS failures get their own
					// message.
					showError(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException ioe)
				{
					showError(ioe.getMessage());
				}
				catch (IllegalArgumentException iae)
				{
					showError(iae.getMessage());
				}
				catch (IllegalStateException ise)
				{
					
					// Mapped to the invalid-URL message rather than the exception text.
					showError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
			else
			{
				// Flickr activity branch: fixed writer flags, no format sniffing or logging
				// wrapper, and only an RssFeedParser built with true.
				refreshWriter = new FeedWriter(this.getContentResolver(), channelId, true, false);

				// This branch sends a shorter agent string and sets no USER_AGENT parameter.
				System.setProperty("httpclient.useragent", "com.mivorio.dev86290.app252695");
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				HttpGet get;
				HttpParams params = client.getParams();
				
				try
				{
					
					get = new HttpGet(url);

					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
					
					HttpClientParams.setRedirecting(params, false);
					response = client.execute(get);

					// parse the response and store it in the database
					InputStream inputStream = response.getEntity().getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					PushbackInputStream bufferedInputStream = null; 
					
					try
					{
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
						{
							inputStream = new GZIPInputStream(inputStream);
						}
						bufferedInputStream = new PushbackInputStream(inputStream,1024);
						
						a_2 parser = a_2.a;
						
						ParserRegistry configParse = parserRegistry;

						ArrayList<com.a.a.a.b> parsers = new ArrayList<com.a.a.a.b>();
						
						boolean bFlickComments = true;
						
						// addParser gets true, false, false here, where the main branch passes
						// true as its last argument.
						configParse.addParser(parsers, new RssFeedParser(bFlickComments), true, false, false);
						
						com.a.a.a.b[] parserArray = new com.a.a.a.b[parsers.size()];
						parserArray = parsers.toArray(parserArray);

						parser = new a_2(parserArray);
						
						activeParser = parser;
						
						parser.a(bufferedInputStream, refreshWriter);
						refreshed = true;
					}
					catch (com.a.a.d e) 
					{
						showError(getString(R.string.error_parsing_xml));
					} 
					catch (Exception e) 
					{
						showError(e.getMessage());
					}
					finally
					{
						if (bufferedInputStream != null)
						{
							bufferedInputStream.close();
						}
						inputStream.close();
					}
				}
				catch (UnknownHostException uhe)
				{
					showError(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException ioe)
				{
					showError(ioe.getMessage());
				}
				catch (IllegalArgumentException iae)
				{
					showError(iae.getMessage());
				}
				catch (IllegalStateException ise)
				{
					showError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
				
		
			// Lowered before the delete and completion check, so FEED_PROCESSED fires only if no
			// other run has raised the static counter meanwhile.
			serviceCount--;
			
			// if specified, delete all unrefreshed items of this channel
			if (refreshed && data.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false))
			{
				// Deletes this channel's entries older than the pre-download timestamp, only after
				// a feed was parsed to its end. The string comparison only works if
				// DateUtils2.getDateTime() sorts in time order.
				ContentResolver resolver = this.getContentResolver();
				
				Uri selectUri = EntriesContract.CONTENT_URI;
					
				// match the entries of this channel that were not updated during this refresh
				String whereClause = "channel_id= ? AND last_update < ?";
				// Example: channel 42 refreshed at timestamp T removes rows whose channel_id is
				// "42" and whose last_update sorts before T.
				String selectArgs[] = new String[] { String.valueOf(channelId), strDateBeforeRefresh };

				resolver.delete(selectUri, whereClause, selectArgs);

			}
			
			if (serviceCount == 0)
			{
				Intent completeIntent = new Intent();
				completeIntent.setAction("com.mivorio.dev86290.app252695.intent.action.FEED_PROCESSED");
				completeIntent.addCategory(Intent.CATEGORY_DEFAULT);
				completeIntent.putExtra("URL", url);
				completeIntent.putExtra("STARTING", false);
				sendBroadcast(completeIntent);
			}

			// remove active parser as it has finished
			if (activeParser != null)
				activeParser = null;
		
		}
	}
}
