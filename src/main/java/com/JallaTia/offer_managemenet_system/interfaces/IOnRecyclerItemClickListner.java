package com.JallaTia.offer_managemenet_system.interfaces;

/**
 * Item-click listener type of the offer RecyclerView adapters (declared there, never called).
 */
public interface IOnRecyclerItemClickListner {
}
