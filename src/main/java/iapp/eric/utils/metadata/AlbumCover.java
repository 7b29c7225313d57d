package iapp.eric.utils.metadata;

/**
 * AlbumCover: the urls of an album's cover picture and of its thumbnail (null when the site has none).
 */
public class AlbumCover {
	public String url;
	public String thumbUrl;

	/**
	 * Either url may be null. Both are stored as given in public fields.
	 */
	public AlbumCover(String url, String thumbUrl) {
		this.url = url;
		this.thumbUrl = thumbUrl;
	}
}
