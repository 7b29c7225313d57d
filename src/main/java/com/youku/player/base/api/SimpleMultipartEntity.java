/*
 * Wraps MultipartEntityBuilder as a lazily built HttpEntity. Callers add binary parts first. The
 * first call to the content type, length, content or writeTo builds the entity once, and every
 * later call reuses it. Parts added after that first call do not reach the built entity.
 */
package com.youku.player.base.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart/form-data 请求体，由addPart逐个添加文件
 */
public class SimpleMultipartEntity extends AbstractHttpEntity {
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	private HttpEntity entity;

	public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
		// ContentType.create takes the MIME type string; the part is named key and carries
		// fileName as its filename.
		builder.addBinaryBody(key, in, ContentType.create(contentType), fileName);
	}

	public void addPart(String key, String fileName, InputStream in, boolean isLast) {
		builder.addBinaryBody(key, in, ContentType.APPLICATION_OCTET_STREAM, fileName);
	}

	/**
	 * Synchronized so that two threads asking at once still build a single entity.
	 */
	private synchronized HttpEntity built() {
		if (entity == null) {
			entity = builder.build();
		}
		return entity;
	}

	@Override
	public Header getContentType() {
		return built().getContentType();
	}

	/**
	 * The parts are read from InputStreams, so the body cannot be produced a second time.
	 */
	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		return built().getContentLength();
	}

	@Override
	public InputStream getContent() throws IOException {
		return built().getContent();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		built().writeTo(out);
	}

	@Override
	public boolean isStreaming() {
		return true;
	}
}
