/*
 * Maps remote image addresses and grid positions to drawable resources bundled with the app, so a
 * caller can show a packaged image instead of loading one. getLocalImageId tests a URL against a
 * fixed list of exact strings. getDefaultGridItem picks one of twelve content drawables by
 * zero-based position. Both methods return -1 when nothing matches, so callers must check for it
 * before using the id as a resource. The class holds no state and both methods are static, so
 * calls need no set order.
 */
package com.briralix.op.hiker.util;

import com.briralix.op.hiker.R;

/**
 * Utility class of image cache, stores some image url | local image resource
 * map, which are used in internal activities.
 */
public class ImageCacheUtil {
	/**
	 * Each branch calls equals on the string literal rather than on url, so a null url matches
	 * nothing and falls through to -1 without throwing. Matching is exact and case-sensitive: an
	 * address with a query string appended, or with different letter case, returns -1. The first
	 * matching branch wins, and several addresses share one drawable; for example, three different
	 * addresses resolve to activity_grid_item_changxian.
	 */
	public static int getLocalImageId(String url) {
		int resId = R.drawable.activity_grid_item_changxian;
		if ("http://hiking.qiniudn.com/38487286-56c2-47d1-a773-2479edddbb38.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_zhoumo;
		} else if ("http://hiking.qiniudn.com/0e6f9e74-26b8-4c50-a590-5ecd5abc2d48.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_changxian;
		} else if ("http://hiking.qiniudn.com/dbee07e8-bda0-48f1-be3d-27598a1c367f.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_panyan;
		} else if ("http://hiking.qiniudn.com/c85f5c71-7099-4f26-aa3c-5f918a7d1493.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_rumen;
		} else if ("http://hiking.qiniudn.com/fa94d326-0fc7-4cfc-b6a2-affceec4fdb3.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_all;
		} else if ("http://hiking.qiniudn.com/44fc880e-6084-4a55-b4c2-a7aa298b1647.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_sheying;
		} else if ("http://hiking.qiniudn.com/9ebb507c-7156-4f41-92d3-39d9082e12e5.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_jinjie;
		} else if ("http://hiking.qiniudn.com/0f5fd2e4-643e-40a3-8d1b-5fb656335387.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_zhongzhuang;
		} else if ("http://hiking.qiniudn.com/02772eab-0eb0-4b36-beb4-60f07347cce8.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_peixun;
		} else if ("http://hiking.qiniudn.com/c7c2c5e5-7d05-446f-aa2f-43d7677ab2d7.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_qianglv;
		} else if ("http://hiking.qiniudn.com/ce60ec53-c02d-45ee-a4cc-b5f3d6c0b29a.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_tanxian;
		} else if ("http://hiking.qiniudn.com/37b70798-2d41-46f6-9221-5fc42dfd8594.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_gaohan;
		} else if ("http://hiking.qiniudn.com/b730d37b-d1dc-44a8-a7f8-257679564269.png"
				.equals(url)) {
			// The branches from here through content_12 return the same twelve drawables that
			// getDefaultGridItem hands out by position. A URL here and an index there can
			// therefore resolve to one image, e.g. this address and index 0 both give content_1.
			resId = R.drawable.activity_grid_item_content_1;
		} else if ("http://hiking.qiniudn.com/ba483179-bebd-4db0-9b71-b4710e2e13af.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_2;
		} else if ("http://hiking.qiniudn.com/df3f43b6-c400-49c8-8ad3-c0bb8b84971b.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_3;
		} else if ("http://hiking.qiniudn.com/903533e7-7580-44fa-a8a2-28da68b40553.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_4;
		} else if ("http://hiking.qiniudn.com/57da91fe-f43a-49d3-9ac8-0d0c9ff805fc.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_5;
		} else if ("http://hiking.qiniudn.com/45b0b4dc-3de7-4aed-8049-8626a6a2f7ff.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_6;
		} else if ("http://hiking.qiniudn.com/ae2b0eee-adc0-4595-87ee-5eb15cd8478d.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_7;
		} else if ("http://hiking.qiniudn.com/45819e44-ea38-41ee-a81e-995292e25d45.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_8;
		} else if ("http://hiking.qiniudn.com/1ff48ba5-5f63-45b5-9778-333b89b19103.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_9;
		} else if ("http://hiking.qiniudn.com/a496f96c-7b52-4026-97ee-110222afaf02.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_10;
		} else if ("http://hiking.qiniudn.com/1cf56385-9dad-48f0-b3ab-758a24efcc12.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_11;
		} else if ("http://hiking.qiniudn.com/9fd1d614-ace9-44cf-b942-dae6b28c79dc.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_content_12;
		} else if ("http://hiking.qiniudn.com/051285d0-89bb-4473-9149-8ff475f4e8ee.png"
				.equals(url)) {
			// This is a second address mapping to activity_grid_item_all, alongside the earlier
			// one. To support a new image, add another else-if branch before the final else. A
			// repeated address placed below an equal one would never be reached, because the
			// earlier branch already matches it.
			resId = R.drawable.activity_grid_item_all;
		} else if ("http://hiking.qiniudn.com/3e465854-0dbb-495c-b0d4-abfb3e52d6d1.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_weekend;
		} else if ("http://hiking.qiniudn.com/273ca3ee-47e4-4057-84c2-c01edd57b768.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_changxian;
		} else if ("http://hiking.qiniudn.com/9c815bc2-eb55-4dd8-a57c-a6cc93fcb8d2.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_camera;
		} else if ("http://hiking.qiniudn.com/e084ca92-a364-434c-82e7-ea3f246cb5d8.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_rumen;
		} else if ("http://hiking.qiniudn.com/c1553ab9-b0f0-4553-a6f2-3f8e38358473.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_jinjie;
		} else if ("http://hiking.qiniudn.com/0f8b5912-79c8-48d1-8eda-2d16a2d7c972.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_qianglv;
		} else if ("http://hiking.qiniudn.com/d31ebf2a-f5c0-4384-a0e7-733bf89d7fc3.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_xueshan;
		} else if ("http://hiking.qiniudn.com/c9eb6121-26ed-4a53-a4ef-71b6a1f186c9.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_peixun;
		} else if ("http://hiking.qiniudn.com/57905170-a29f-448d-8bdc-13c67a6b6c62.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_gongyi;
		} else if ("http://hiking.qiniudn.com/35a09d96-12e3-4641-85aa-2ffbc927067a.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_pihuating;
		} else if ("http://hiking.qiniudn.com/55b4df45-33d9-4abd-a4f3-e0474c309022.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_zhongzhuang;
		} else if ("http://hiking.qiniudn.com/c9cd3d44-6018-4bf0-bb29-b7e5d88bb49d.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_panyan;
		} else if ("http://hiking.qiniudn.com/2622fb87-4c19-49c7-a78f-3d6c658c8d0d.png"
				.equals(url)) {
			resId = R.drawable.activity_grid_item_qixing;
		} else {
			// unknown url, no local image
			resId = -1;
		}

		// Callers must test for -1 before passing the value to any resource lookup, since it
		// stands for an address with no bundled image.
		return resId;
	}

	/**
	 * Returns the drawable for a zero-based grid position: index 0 gives content_1 and index 11
	 * gives content_12. Any negative index, or one of 12 or more, returns -1. A caller cycling
	 * through more than twelve items would have to reduce the index first; for example, 13 % 12 =
	 * 1 selects content_2.
	 */
	public static int getDefaultGridItem(int index) {
		// -1 is kept as the result for every index the switch does not list, which matches the
		// not-found value of getLocalImageId.
		int resId = -1;
		switch (index) {
		case 0:
			resId = R.drawable.activity_grid_item_content_1;
			break;
		case 1:
			resId = R.drawable.activity_grid_item_content_2;
			break;
		case 2:
			resId = R.drawable.activity_grid_item_content_3;
			break;
		case 3:
			resId = R.drawable.activity_grid_item_content_4;
			break;
		case 4:
			resId = R.drawable.activity_grid_item_content_5;
			break;
		case 5:
			resId = R.drawable.activity_grid_item_content_6;
			break;
		case 6:
			resId = R.drawable.activity_grid_item_content_7;
			break;
		case 7:
			resId = R.drawable.activity_grid_item_content_8;
			break;
		case 8:
			resId = R.drawable.activity_grid_item_content_9;
			break;
		case 9:
			resId = R.drawable.activity_grid_item_content_10;
			break;
		case 10:
			resId = R.drawable.activity_grid_item_content_11;
			break;
		case 11:
			resId = R.drawable.activity_grid_item_content_12;
			break;
		// Out-of-range positions end up here and leave resId at -1 instead of throwing.
		default:
			break;
		}
		return resId;
	}
}
