/*
 * Integer amount tagged by subclass: Increase, Decrease and Absolute only wrap a value, so callers
 * tell them apart by type, while NoChange is one shared instance holding 0.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

abstract class Amount {
	public int value;

	public Amount(int value) {
		this.value = value;
	}

	static class NoChange extends Amount {
		private NoChange() {
			super(0);
		}

		public static final NoChange INSTANCE = new NoChange();
	}

	static class Increase extends Amount {
		public Increase(int value) {
			super(value);
		}
	}

	static class Decrease extends Amount {
		public Decrease(int value) {
			super(value);
		}
	}

	static class Absolute extends Amount {
		public Absolute(int value) {
			super(value);
		}
	}
}
