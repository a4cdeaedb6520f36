/* Stand-in for the Baidu navigation SDK (not served here): one end of a route. */
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode implements Cloneable {
    public double latitude;
    public double longitude;
    public String name;
    public String description;

    @Override
    public BNRoutePlanNode clone() throws CloneNotSupportedException {
        return (BNRoutePlanNode) super.clone();
    }

    public static class Builder {
        private final BNRoutePlanNode node = new BNRoutePlanNode();

        public Builder latitude(double latitude) {
            node.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            node.longitude = longitude;
            return this;
        }

        public Builder name(String name) {
            node.name = name;
            return this;
        }

        public Builder description(String description) {
            node.description = description;
            return this;
        }

        public BNRoutePlanNode build() {
            return node;
        }
    }
}
