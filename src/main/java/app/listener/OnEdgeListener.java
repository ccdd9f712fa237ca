/*
 * Callback that receives one of four screen edges through setEdge.
 */
package app.listener;

public interface OnEdgeListener {

	public enum Edge {
		TOP, BOTTOM, LEFT, RIGHT
	};

	void setEdge(Edge edge);

}
