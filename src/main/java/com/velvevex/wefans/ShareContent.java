/*
 * Plain holder for a share's title, text, link and images.
 */
package com.velvevex.wefans;

public class ShareContent {
	public String title;
	public String text;
	public String url;
	public String image_url;
	public String big_image;
}
