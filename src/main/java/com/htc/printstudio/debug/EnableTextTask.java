/*
 * Runs on the Handler's thread and enables the ship-information entry, but only while the owning
 * fragment's activity exists and is not finishing.
 */
package com.htc.printstudio.debug;

class EnableTextTask implements Runnable {
    final SandboxCheckTask owner;

    EnableTextTask(SandboxCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.getActivity() != null && !owner.owner.getActivity().isFinishing()) {
            if (owner.changeShipStatusText != null) {
                owner.changeShipStatusText.setEnabled(true);
            }
        }
    }
}
