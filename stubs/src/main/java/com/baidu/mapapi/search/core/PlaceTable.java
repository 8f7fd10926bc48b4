package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the Baidu search SDK (no registry serves it; not an SDK class): the
 * small list of real places that the stand-in's POI, suggestion and reverse geocode searches
 * answer from. Coordinates are Baidu's BD-09, in degrees.
 */
public class PlaceTable {
	/** Reverse geocoding finds nothing farther than this from every place. */
	private static final double MAX_REVERSE_DISTANCE = 50000.0;

	public static class Place {
		public final String name;
		public final String address;
		public final String city;
		public final String province;
		public final LatLng location;

		Place(String name, String address, String city, String province, double lat, double lng) {
			this.name = name;
			this.address = address;
			this.city = city;
			this.province = province;
			this.location = new LatLng(lat, lng);
		}
	}

	private static final Place[] PLACES = {
		new Place("天安门", "东城区东长安街", "北京市", "北京市", 39.915065, 116.403872),
		new Place("北京西站", "丰台区莲花池东路118号", "北京市", "北京市", 39.900734, 116.328053),
		new Place("北京首都国际机场", "顺义区首都机场路", "北京市", "北京市", 40.085776, 116.609642),
		new Place("北京大学", "海淀区颐和园路5号", "北京市", "北京市", 39.998895, 116.317122),
		new Place("东方明珠", "浦东新区世纪大道1号", "上海市", "上海市", 31.245340, 121.506411),
		new Place("上海虹桥站", "闵行区申贵路1500号", "上海市", "上海市", 31.200362, 121.326400),
		new Place("外滩", "黄浦区中山东一路", "上海市", "上海市", 31.245684, 121.497099),
		new Place("人民广场", "黄浦区人民大道", "上海市", "上海市", 31.237656, 121.479132),
		new Place("深圳北站", "龙华区致远中路28号", "深圳市", "广东省", 22.615420, 114.035507),
		new Place("世界之窗", "南山区深南大道9037号", "深圳市", "广东省", 22.542662, 113.980169),
		new Place("深圳宝安国际机场", "宝安区航站四路", "深圳市", "广东省", 22.644994, 113.817344),
		new Place("广州塔", "海珠区阅江西路222号", "广州市", "广东省", 23.112365, 113.331041),
		new Place("广州南站", "番禺区石壁街道南站北路", "广州市", "广东省", 22.995185, 113.275633),
		new Place("黄鹤楼", "武昌区蛇山西山坡特1号", "武汉市", "湖北省", 30.550259, 114.309086),
		new Place("武汉站", "洪山区白云路", "武汉市", "湖北省", 30.612768, 114.430996),
	};

	/**
	 * Places in the city whose name or address holds the keyword. The city may be given short
	 * ("北京" for "北京市"); an empty city matches every place.
	 */
	public static List<Place> find(String city, String keyword) {
		List<Place> found = new ArrayList<Place>();
		if (keyword == null || keyword.length() == 0) {
			return found;
		}
		for (Place place : PLACES) {
			boolean inCity = city == null || city.length() == 0 || place.city.startsWith(city)
					|| city.startsWith(place.city);
			if (inCity && (place.name.contains(keyword) || place.address.contains(keyword))) {
				found.add(place);
			}
		}
		return found;
	}

	/**
	 * The place nearest to the point, or null when none is within MAX_REVERSE_DISTANCE.
	 */
	public static Place nearest(LatLng point) {
		Place best = null;
		double bestDistance = MAX_REVERSE_DISTANCE;
		for (Place place : PLACES) {
			double distance = DistanceUtil.getDistance(point, place.location);
			if (distance >= 0 && distance <= bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}
}
