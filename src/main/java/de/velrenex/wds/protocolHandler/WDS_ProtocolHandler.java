package de.velrenex.wds.protocolHandler;

import de.velrenex.wds.interfaces.SVGLinkClickEventListener;

import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.ParsedURLData;
import org.apache.batik.util.ParsedURLProtocolHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This ProtocolHandler is called if the user clicks on an image in the SVG
 * document. It handles links using the javascript: protocol.
 * 
 */
public class WDS_ProtocolHandler implements ParsedURLProtocolHandler {
	private static Logger _logger = LogManager.getLogger();
	private static final String _protocol = "javascript";
	private final SVGLinkClickEventListener eventListener;

	/**
	 * Creates the handler which forwards clicked link ids to the listener.
	 */
	public WDS_ProtocolHandler(final SVGLinkClickEventListener eventListener) {
		this.eventListener = eventListener;
		_logger.info("WDS protocol handler for " + _protocol + " registered");
	}

	/**
	 * Gets the protocol this handler handles
	 * 
	 * @return the protocol
	 */
	@Override
	public String getProtocolHandled() {
		return _protocol;
	}

	/**
	 * Called by the SVG (image) parser for a javascript link. Extracts the id
	 * of the locateTree call and passes it to the listener.
	 * 
	 * @param urlStr
	 * @return empty url data
	 */
	@Override
	public ParsedURLData parseURL(String urlStr) {
		ParsedURLData data = new ParsedURLData();

		try {
			// Strips the fixed prefix and suffix by text replacement, e.g.
			// "javascript:locateTree('a12');" gives "a12"; any other form passes through mostly
			// unchanged.
			String id = urlStr.replace("javascript:locateTree('", "")
					.replace("');", "");
			_logger.debug("Requested id: " + id);
			// The listener runs inside the SVG parser's call, so it should return quickly.
			this.eventListener.linkClicked(id);
		} catch (final Exception ex) {
			// Every failure, including listener errors, is logged at debug level only and never
			// reaches the parser.
			_logger.debug(ex);
		}

		// Always returns empty data, so the parser gets no real URL to load.
		return data;
	}

	/**
	 * Envelope for URL type argument (see parseURL(String))
	 */
	@Override
	public ParsedURLData parseURL(final ParsedURL basepurl, final String urlStr) {
		return this.parseURL(urlStr);
	}
}
