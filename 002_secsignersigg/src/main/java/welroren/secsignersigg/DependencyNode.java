/*
 * Records a resolution chain as linked nodes, each holding one resolved object, and walks it with
 * a visitor that visits a node first and then its children, depth first. The resolver adds each
 * node's parent as that node's child, so a walk from the newest node runs back toward the root.
 * isDuplicated and describePath both use this walk to find and print a repeated object.
 */
package welroren.secsignersigg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DependencyNode {
	private Object value;
	private List<DependencyNode> children = new ArrayList<>();
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public boolean isDuplicated(Object value) {
		return countMatches(value) > 1;
	}
	
	private final long countMatches(Object value) {
		// The counter is an object because the anonymous visitor can only capture effectively
		// final locals.
		final AtomicLong matches = new AtomicLong(0L);
		accept(new Visitor() {
			@Override
			public void visit(DependencyNode nodeVisited) {
				if (value.equals(nodeVisited.getValue())) {
					matches.incrementAndGet();
				}
			}
		});
		return matches.get();
	}
	
	private final void accept(Visitor visitor) {
		visitor.visit(this);
		for (DependencyNode node : children) {
			node.accept(visitor);
		}
	}

	public void addChild(DependencyNode node) {
		children.add(node);
	}
	
	@Override
	public String toString() {
		return "DependencyNode [instance=" + value + "]";
	}

	public Object getValue() {
		return value;
	}
	
	public String describePath(Object duplicatedValue) {
		StringBuilder builder = new StringBuilder();
		accept(new Visitor() {
			
			@Override
			public void visit(DependencyNode nodeVisited) {
				boolean equals = duplicatedValue.equals(nodeVisited.getValue());
				if (equals)
					builder.append("[");
				builder.append(nodeVisited.getValue().getClass().getName());
				if (equals)
					builder.append("]");
				if (builder.length() != 0)
					builder.append(" -> ");
			}
		});
		// Every visited node appends a trailing arrow, so the last one is cut off. For a chain A,
		// B, A where A is repeated, this yields "[A] -> B -> [A]" with full class names.
		return builder.substring(0, builder.length() - " -> ".length());
	}
	
	abstract class Visitor {
		public abstract void visit(DependencyNode nodeVisited);
	}
}
