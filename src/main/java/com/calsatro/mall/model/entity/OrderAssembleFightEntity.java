/*
 * Wraps either an OrderAssembleEntity or an OrderFightGroupEntity together with an int viewModel.
 */
package com.calsatro.mall.model.entity;

public class OrderAssembleFightEntity {
    /**
     * Each constructor fills viewModel and one payload and leaves the other null, but the setters
     * can later set both; nothing checks that viewModel matches the payload present.
     */
    public OrderAssembleFightEntity(int viewModel, OrderAssembleEntity assemble){
        this.viewModel = viewModel;
        this.assemble = assemble;
    }

    public OrderAssembleFightEntity(int viewModel, OrderFightGroupEntity fightGroup){
        this.viewModel = viewModel;
        this.fightGroup = fightGroup;
    }
    private OrderAssembleEntity assemble;
    private OrderFightGroupEntity fightGroup;
    private int viewModel;

    public OrderAssembleEntity getAssemble() {
        return assemble;
    }

    public void setAssemble(OrderAssembleEntity assemble) {
        this.assemble = assemble;
    }

    /**
     * Null for instances built with the assemble constructor unless setFightGroup has run.
     */
    public OrderFightGroupEntity getFightGroup() {
        return fightGroup;
    }

    public void setFightGroup(OrderFightGroupEntity fightGroup) {
        this.fightGroup = fightGroup;
    }

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }
}
