/*
 * Carries a slave's summary to masters: the root's Bloom filter and a list of index boxes. covers
 * reports whether a query box overlaps any listed box, and equals compares both parts.
 */
package evtafen;

import BRTree.BloomFilters.bloom.BloomFilter;
import BRTree.HyperBoundingBox;

import java.util.LinkedList;

public class QueryUpdate {
	
	BloomFilter bf;
	LinkedList<HyperBoundingBox> bbs;
	
	public QueryUpdate(BloomFilter bloomf, HyperBoundingBox[] bs){
		bf = bloomf;
		bbs = new LinkedList<HyperBoundingBox>();
		for(HyperBoundingBox b:bs){
			bbs.add(b);
		}
	}
	
	public boolean covers(HyperBoundingBox box){
		boolean cover = false;
		
		for(HyperBoundingBox cbox:bbs){
			if(cbox.overlaps(box)){
				cover = true;
				break;
			}
		}
		return cover;
	}
	
	public boolean equals(Object obj){
		QueryUpdate o = (QueryUpdate)obj;
		
		return bf.equals(o.bf) && bbs.equals(o.bbs);
	}
}
