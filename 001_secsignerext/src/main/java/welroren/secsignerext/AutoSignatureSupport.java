package welroren.secsignerext;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import welroren.bo.SigAnnotation;
import welroren.secsignersigg.ServiceLocator;
import welroren.workflow.bo.AutoSigPos;
import welroren.workflow.bo.WorkflowContext;

/**
 * Static helpers that turn automatic signature position definitions into positions found in a PDF,
 * and that create form fields. The class holds no state.
 */
public final class AutoSignatureSupport {

    /**
     * Finds the first automatic signature position for the given workflow document.
     *
     * <p>Only active positions that have no id restriction or match the given id are used.
     * No position annotation is created by this method.</p>
     *
     * @param wfDoc workflow document for which automatic signature positions should be found
     * @param connection connection to the database
     *
     * @return the first found automatic signature position or null if none could be
     * detected
     *
     * @throws ServiceException if the workflow document could not be read or the automatic
     *         signature position could not be calculated
     */
    public static PdfAutoSigPosPosition resolveSingleAutoSignature(final List<AutoSigPos> listOfAutoSigPos,
                                                     final WorkflowDocument wfDoc,
                                                     final Map<String, Object> resultPdfDocAutoSigAnnotationParams,
                                                     final AutoSigDimension wfDocAutoSignatureOverride,
                                                     final Long templateId,
                                                     final Map<String, Object> workflowSignatureParams,
                                                     final Long signerUserId,
                                                     final ConnectionContext connectionContext,
                                                     final Connection connection) throws ServiceException,
            MissingSequenceException, SQLException {

        byte[] wfDocPdfContent;
        try {
            // Any failure while reading, including unchecked ones, becomes a ServiceException that
            // names the document id.
            wfDocPdfContent = DocumentContentReader.read(wfDoc);
        } catch (Exception e) {
            throw new ServiceException("Could not read the workflow document with ID " + wfDoc.getId() + " to get the auto signature parameters: "
                    + e.getMessage(), e);
        }

        // step 1: keep the positions without restriction or matching the given id
        final List<AutoSigPos> listOfAutoSigPosResolvedByName  = listOfAutoSigPos.stream()
                .filter(sigPos -> sigPos.getTemplateId() == null || Objects.equals(sigPos.getTemplateId(), signerUserId))
                .collect(Collectors.toList());

        // step 2: filter the query result by isActive
        final List<AutoSigPos> listOfAutoSigPosResolvedByNameAndIsActiveTrue = listOfAutoSigPosResolvedByName.stream()
                .filter(sigPos -> Boolean.TRUE.equals(sigPos.getIsActive()))
                .collect(Collectors.toList());

        final List<Map<String, Object>> listOfSigPosAttribInputParams =
                AutoSigPosMapper.toParameterMaps(listOfAutoSigPosResolvedByNameAndIsActiveTrue);

        // The single override applies to every parameter map, since any of them may give the
        // position returned. A null override is allowed and leaves the size unchanged.
        final List<AutoSigDimension> autoSigOverrides =
                Collections.nCopies(listOfSigPosAttribInputParams.size(), wfDocAutoSignatureOverride);
        final WorkflowContext workflowContext =
                new WorkflowContextLoader(connectionContext, null)
                        .loadContext(
                                wfDoc.getWorkflowId(),
                                templateId,
                                connection);

        final Map<Long, PdfAutoSigPosPosition> autoSigPosIdToAutoSigPos =
                findAutoSignaturePositions(
                        wfDocPdfContent,
                        wfDoc.getDocumentName(),
                        listOfSigPosAttribInputParams,
                        autoSigOverrides,
                        workflowContext,
                        templateId,
                        workflowSignatureParams,
                        signerUserId,
                        connection);

        // Takes the first value in the HashMap's iteration order. An empty map, meaning no
        // position was found, yields null.
        return autoSigPosIdToAutoSigPos.values().stream()
                .findFirst()
                .orElse(null);
    }

    /**
     * Calculates the automatic signature positions that get passed as parameter in the given PDF content.
     *
     * @param pdfContent the PDF content
     * @param documentName name of the document
     * @param listOfAttribExposedParams parameter maps of the automatic signature positions
     * @param listOfNonMatchingAutoSigDims alternative signature dimensions by index, may be null or empty
     * @param workflowSignatureParams workflow signing params
     *
     * @return map that contains the first determined auto signature position per auto signature position id
     *
     * @throws ServiceException if the content is no PDF or the automatic signature positions
     *         could not be calculated
     */
    public static Map<Long, PdfAutoSigPosPosition> findAutoSignaturePositions(
            final byte[] pdfContent,
            final String documentName,
            final List<Map<String, Object>> listOfAttribExposedParams,
            final List<AutoSigDimension> listOfNonMatchingAutoSigDims,
            final WorkflowContext workflowContext,
            final Long templateId,
            final Map<String, Object> workflowSignatureParams,
            final Long signerUserId,
            final Connection connection)
            throws ServiceException {

        // Checked before parsing, so non-PDF content gets its own message. Both failures report
        // status 500.
        if (!StringUtil.isPdf(pdfContent)) {
            throw new ServiceException("Workflow document does not contain a PDF.",
                    500);
        }
        final PdfDocument pdfDocumentObject;
        try {
            pdfDocumentObject = new PdfDocument(pdfContent);
        } catch (ParseException | PdfException e) {
            throw new ServiceException(
                    "Internal parse or PDF exception", 500, e);
        }
        final Map<Long, List<PdfAutoSigPosPosition>> result = placeAutoSignatures(
                pdfDocumentObject,
                documentName,
                listOfAttribExposedParams,
                listOfNonMatchingAutoSigDims,
                workflowContext,
                templateId,
                false,
                workflowSignatureParams,
                signerUserId,
                connection);

        final Map<Long, PdfAutoSigPosPosition> autoSigPosIdToAutoSigPos =
                new HashMap<>();
        // Keeps only the first position of each id. Lists in the result are never empty, because
        // placeAutoSignatures creates a list right before adding to it, so get(0) cannot fail.
        result.forEach((key, value) -> autoSigPosIdToAutoSigPos.put(key, value.get(0)));
        return autoSigPosIdToAutoSigPos;
    }

    /**
     * Finds the automatic signature positions for the given document.
     * This includes non template as well as template-based positions.
     *
     * <p>Only active positions that have no id restriction or match the given id are used.
     * No position annotation is created by this method.</p>
     *
     * @param listOfAutoSigPos list of automatic signature position entities
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName name of the document
     * @param connection connection to the database
     *
     * @return the calculated automatic signature positions
     *
     * @throws ServiceException in case if the automatic signature positions
     *         could not be calculated
     */
    public static List<PdfAutoSigPosPosition> findAllAutoSignaturePositions(
            final List<AutoSigPos> listOfAutoSigPos,
            final PdfDocument pdfDocument,
            final String documentName,
            final WorkflowContext workflowContext,
            final Long activeStepId,
            final Long signerUserId,
            final Connection connection)
            throws ServiceException {

        // step 1: keep the positions without restriction or matching the given id
        final List<AutoSigPos> listOfAutoSigPosResolvedByName  = listOfAutoSigPos.stream()
                .filter(sigPos -> sigPos.getTemplateId() == null || Objects.equals(sigPos.getTemplateId(), signerUserId))
                .collect(Collectors.toList());

        // step 2: filter the query result by isActive
        final List<AutoSigPos> listOfAutoSigPosResolvedByNameAndIsActiveTrue = listOfAutoSigPosResolvedByName.stream()
                .filter(sigPos -> Boolean.TRUE.equals(sigPos.getIsActive()))
                .collect(Collectors.toList());

        // Both calls get the same filtered list. The non-template search takes isTemplateKeyword
        // FALSE and the template search takes TRUE, so a position whose flag is null is found by
        // neither.
        List<PdfAutoSigPosPosition> nonTemplatePositions = findNonTemplateAutoSignatures(listOfAutoSigPosResolvedByNameAndIsActiveTrue,
                pdfDocument, documentName, workflowContext, activeStepId, connection
        );
        List<PdfAutoSigPosPosition> templatePositions = findTemplateAutoSignatures(listOfAutoSigPosResolvedByNameAndIsActiveTrue,
                pdfDocument, documentName, workflowContext, activeStepId, connection
        );

        // Non-template positions come first, then template positions.
        List<PdfAutoSigPosPosition> result = new ArrayList<>(nonTemplatePositions);
        result.addAll(templatePositions);

        return result;
    }

    /**
     * Finds the automatic signature positions for the given document.
     * This only includes template-based positions, which are searched with the best position search.
     *
     * @param listOfAutoSigPos list of automatic signature position entities
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName name of the document
     * @param connection connection to the database
     *
     * @return the calculated automatic signature positions, an empty list if none were passed
     *
     * @throws ServiceException in case if the automatic signature positions
     *         could not be calculated
     */
    @NotNull
    private static List<PdfAutoSigPosPosition> findTemplateAutoSignatures(
            @NotNull final List<AutoSigPos> listOfAutoSigPos,
            @NotNull final PdfDocument pdfDocument,
            @NotNull final String documentName,
            @Nullable final WorkflowContext workflowContext,
            @NotNull final Long activeStepId,
            final Connection connection)
            throws ServiceException {

        Objects.requireNonNull(pdfDocument, "PDF document cannot be null.");
        Objects.requireNonNull(documentName, "DocumentName cannot be null.");
        Objects.requireNonNull(activeStepId, "OrgId cannot be null.");

        // abort immediately if nothing gets passed
        if (CollectionUtil.isEmpty(listOfAutoSigPos)) {
            // Only an empty input list returns early. If the keyword filter below leaves nothing,
            // placeAutoSignatures returns an empty map itself.
            return Collections.emptyList();
        }

        final Map<Long, List<PdfAutoSigPosPosition>> resultAsMap = placeAutoSignatures(
                pdfDocument,
                documentName,
                AutoSigPosMapper.toParameterMaps(
                        listOfAutoSigPos.stream()
                                .filter(sigPos -> Boolean.TRUE.equals(sigPos.getIsTemplateKeyword()))
                                .collect(Collectors.toList())),
                null,
                workflowContext,
                activeStepId,
                true,
                Collections.emptyMap(),
                null,
                connection);
        return flattenPositions(resultAsMap);
    }

    /**
     * Finds the automatic signature positions for the given document.
     * This only includes non-template-based positions.
     *
     * @param listOfAutoSigPos list of automatic signature position entities
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName name of the document
     * @param connection connection to the database
     *
     * @return the calculated automatic signature positions, an empty list if none were passed
     *
     * @throws ServiceException in case if the automatic signature positions
     *         could not be calculated
     */
    @NotNull
    private static List<PdfAutoSigPosPosition> findNonTemplateAutoSignatures(
            @NotNull final List<AutoSigPos> listOfAutoSigPos,
            @NotNull final PdfDocument pdfDocument,
            @NotNull final String documentName,
            @Nullable final WorkflowContext workflowContext,
            @NotNull final Long activeStepId,
            final Connection connection)
            throws ServiceException {

        Objects.requireNonNull(pdfDocument, "PDF document cannot be null.");
        Objects.requireNonNull(documentName, "DocumentName cannot be null.");
        Objects.requireNonNull(activeStepId, "OrgId cannot be null.");

        // abort immediately if nothing gets passed
        if (CollectionUtil.isEmpty(listOfAutoSigPos)) {
            return Collections.emptyList();
        }

        final Map<Long, List<PdfAutoSigPosPosition>> resultAsMap = placeAutoSignatures(
                pdfDocument,
                documentName,
                AutoSigPosMapper.toParameterMaps(
                        listOfAutoSigPos.stream()
                                .filter(sigPos -> Boolean.FALSE.equals(sigPos.getIsTemplateKeyword()))
                                .collect(Collectors.toList())),
                null,
                workflowContext,
                activeStepId,
                false,
                Collections.emptyMap(),
                null,
                connection);
        return flattenPositions(resultAsMap);
    }

    /**
     * Finds the signature positions for the given search phrase on all pages of the document.
     *
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName document name
     * @param searchPhrase the search phrase
     * @param actionTypeId id of the related action type of the signature
     * @param xAlignment x alignment of the position relative to the found phrase
     * @param yAlignment y alignment of the position relative to the found phrase
     * @param useBestPositionSearch true if the positions are taken from the best position search,
     *                              false if the preview position of each search method is used
     * @param connection connection to the database
     *
     * @return the calculated signature positions
     *
     * @throws ServiceException in case if the signature positions
     *         could not be calculated
     */
    @NotNull
    public static List<PdfAutoSigPosPosition> findSignaturePositionsByPhrase(
            @NotNull final PdfDocument pdfDocument,
            @NotNull final String documentName,
            @NotNull final String searchPhrase,
            @NotNull final Long actionTypeId,
            @NotNull final String xAlignment,
            @NotNull final String yAlignment,
            @Nullable final WorkflowContext workflowContext,
            @NotNull final Long activeStepId,
            @Nullable final Long templateid,
            final boolean useBestPositionSearch,
            final Connection connection)
            throws ServiceException {

        Objects.requireNonNull(pdfDocument, "The pdfDocument must not be null.");
        Objects.requireNonNull(documentName, "The documentName must not be null.");
        Objects.requireNonNull(actionTypeId, "The actionTypeId must not be null.");
        Objects.requireNonNull(searchPhrase, "The searchPhrase must not be null.");
        Objects.requireNonNull(xAlignment, "The xAlignment must not be null.");
        Objects.requireNonNull(yAlignment, "The yAlignment must not be null.");
        Objects.requireNonNull(activeStepId, "The orgId must not be null.");

        // Lower-case keys, as read by buildPositionSpecFromSearchPhrase. Without autosigposid or
        // shortname this map takes the search-phrase path, and the missing autosigposid groups all
        // found positions under the null key.
        final Map<String, Object> autoSigMap = new HashMap<>();
        autoSigMap.put("isautoseal", Boolean.FALSE);
        autoSigMap.put("pagemode", "all");
        autoSigMap.put("searchphrase", searchPhrase);
        autoSigMap.put("wflactiontypeid", actionTypeId);
        autoSigMap.put("xalignment", xAlignment);
        autoSigMap.put("yalignment", yAlignment);
        final List<Map<String, Object>> listOfAutoSigPosInputMap = new ArrayList<>();
        listOfAutoSigPosInputMap.add(autoSigMap);

        final Map<Long, List<PdfAutoSigPosPosition>> resultAsMap = placeAutoSignatures(
                pdfDocument,
                documentName,
                listOfAutoSigPosInputMap,
                null,
                workflowContext,
                activeStepId,
                useBestPositionSearch,
                Collections.emptyMap(),
                null,
                connection);
        return flattenPositions(resultAsMap);
    }

    /**
     * Finds the automatic signature positions for all given positions of the document.
     *
     * @param listOfAutoSigPos list of automatic signature position entities
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName name of the document
     * @param connection connection to the database
     *
     * @return the calculated automatic signature positions
     *
     * @throws ServiceException in case if the automatic signature positions
     *         could not be calculated
     */
    public static List<PdfAutoSigPosPosition> findAutoSignaturePositionsSimple(
            final List<AutoSigPos> listOfAutoSigPos,
            final PdfDocument pdfDocument,
            final String documentName,
            final WorkflowContext workflowContext,
            final Long activeStepId,
            final Long signerUserId,
            final Connection connection)
            throws ServiceException {

        // Unlike findAllAutoSignaturePositions, no active, template id or keyword filtering is
        // applied; every given position is searched.
        final Map<Long, List<PdfAutoSigPosPosition>> resultAsMap = placeAutoSignatures(
                pdfDocument,
                documentName,
                AutoSigPosMapper.toParameterMaps(listOfAutoSigPos),
                null,
                workflowContext,
                activeStepId,
                false,
                Collections.emptyMap(),
                null,
                connection);
        return flattenPositions(resultAsMap);
    }

    /**
     * Calculates the automatic signature positions that get passed as parameter.
     *
     * <p>Depending on the page mode the position is placed on the first, the last or the given
     * custom pages, or it is searched on all pages of the document.</p>
     *
     * @param pdfDocument pdf document in which the signature positions are searched
     * @param documentName name of the document
     * @param mapOfAutoSigPositionParameters parameter maps of the automatic signature positions
     * @param listOfNonMatchingAutoSigDims alternative signature dimensions by index, may be null or empty
     * @param useBestPositionSearch true if the positions searched on all pages are taken from the best
     *                              position search, false if the preview position of each search method is used
     * @param workflowSignatureParams workflow signing params
     * @param connection connection to the database
     *
     * @return the found signature positions mapped by their auto signature position id
     *
     * @throws ServiceException in case if the automatic signature position
     *         could not be calculated
     */
    @NotNull
    public static Map<Long, List<PdfAutoSigPosPosition>> placeAutoSignatures(
            @NotNull final PdfDocument pdfDocument,
            @NotNull final String documentName,
            @Nullable final List<Map<String, Object>> mapOfAutoSigPositionParameters,
            @Nullable final List<AutoSigDimension> listOfNonMatchingAutoSigDims,
            @Nullable final WorkflowContext workflowContext,
            @NotNull final Long activeStepId,
            final boolean useBestPositionSearch,
            @Nullable final Map<String, Object> workflowSignatureParams,
            @Nullable final Long signerUserId,
            final Connection connection)
            throws ServiceException {

        Objects.requireNonNull(pdfDocument, "The pdfDocument must not be null.");
        Objects.requireNonNull(documentName, "The documentName must not be null.");
        Objects.requireNonNull(activeStepId, "The orgId must not be null.");

        // Null or empty input returns an empty map before the finder is created.
        if (CollectionUtil.isEmpty(mapOfAutoSigPositionParameters)) {
            return Collections.emptyMap();
        }

        // Initialize signature position finder for PDF file
        final PdfSigPosFinder pdfSigPosFinder =
                new PdfSigPosFinder(pdfDocument);
        // Methods with page mode "all" are mapped to their parameter map. HashMap iteration order
        // is unspecified, so their positions are not added in input order.
        final Map<SigPosMethod, Map<String, Object>> sigPosMethodMapToCheckAllPages =
                new HashMap<>();
        // The result is a HashMap, so the order of the position ids is unspecified. A caller that
        // takes "the first" entry gets whichever id iterates first, not the first input position.
        final Map<Long, List<PdfAutoSigPosPosition>> result =
                new HashMap<>();
        // Step 1: Preparation of signature positions
        // Go each over signature position and define it
        final int numberOfAutoSigPos = mapOfAutoSigPositionParameters.size();
        for (int i = 0; i < numberOfAutoSigPos; i++) {
            final Map<String, Object> autoSignatureMap = mapOfAutoSigPositionParameters.get(i);
            // Empty maps are skipped without shifting i, so the index still matches
            // listOfNonMatchingAutoSigDims for the remaining entries.
            if (MapUtil.isEmpty(autoSignatureMap)) {
                continue;
            }

            // signerUserId is passed as the id that validatePositionAssignment compares with the
            // template id of a template-bound position. workflowSignatureParams supplies the
            // signer list for the reserved signer check.
            final AutoSigPosSpec autoSigPosSpec = buildSignaturePositionSpec(
                    autoSignatureMap,
                    workflowSignatureParams,
                    signerUserId);
            final String xAlignment = autoSigPosSpec.getXAlignment();
            final String yAlignment = autoSigPosSpec.getYAlignment();
            Long actionTypeId = autoSigPosSpec.getActionTypeId();
            final String shortName = autoSigPosSpec.getShortName();
            final String pageMode = autoSigPosSpec.getPageMode();
            final Long autoSigPosId = autoSigPosSpec.getAutoSigPosId();
            final String teaserText = autoSigPosSpec.getTeaserText();
            final boolean isAutoSeal = autoSigPosSpec.isAutoSeal();

            final XAlignment xA = XAlignment.fromString(xAlignment);
            final YAlignment yA = YAlignment.fromString(yAlignment);
            if (actionTypeId == null) {
                Logger.warn(
                        "Workflow action type id unknown for defined automatic signature position. Defaulting to simple signature annotation style");
                // A missing action type is logged, not rejected. The fallback picks the annotation
                // style and its size below.
                actionTypeId = Long.valueOf(WorkflowActionType.SIGNATURE);
            }
            final int sigAnnotationStyle = WorkflowActionType.getSigAnnotationStyle(actionTypeId.intValue());
            final SigAnnotation sigAnnotation = ServiceLocator
                    .getInstance().getSigAnnotationFactory()
                    .getSigAnnotation(sigAnnotationStyle, workflowContext, activeStepId);
            // The annotation size is cut to a whole number before it is widened to double, so any
            // fraction is dropped, e.g. 120.7 becomes 120.0.
            double width = sigAnnotation.getWidth().intValue();
            double height = sigAnnotation.getHeight().intValue();

            // alternative dimensions only replace the annotation size if they are larger than 1
            if (CollectionUtil.isNotEmpty(listOfNonMatchingAutoSigDims)) {
                // The dimension list is read with the same index i as the parameter list, so when
                // it is not empty it must hold an entry for every parameter map; a shorter list
                // throws IndexOutOfBoundsException. A null entry leaves the annotation size
                // unchanged.
                final AutoSigDimension alternativeAutoSigDim = listOfNonMatchingAutoSigDims.get(i);
                if (alternativeAutoSigDim != null) {
                    if (alternativeAutoSigDim.getWidth() != null) {
                        final double inputWidth = alternativeAutoSigDim.getWidth().doubleValue();
                        // Only values whose absolute size exceeds 1 replace the annotation size,
                        // and the sign is kept. With an annotation width of 200, an override of 0
                        // or 0.8 keeps 200, 150 gives 150 and -150 gives -150.
                        if (Math.abs(inputWidth) > 1.0) {
                            width = inputWidth;
                        }
                    }
                    if (alternativeAutoSigDim.getHeight() != null) {
                        final double inputHeight = alternativeAutoSigDim.getHeight().doubleValue();
                        if (Math.abs(inputHeight) > 1.0) {
                            height = inputHeight;
                        }
                    }
                }
            }

            // Add a signature position for the specified page
            final SigPosMethod sigPos =
                    new SigPosMethod(shortName);

            sigPos.setSize(width, height, xA, yA);

            // These keys are camelCase, unlike the lower-case keys read elsewhere, and the casts
            // require Long and Boolean values; an Integer in the map throws ClassCastException.
            final Long anchorPage = (Long) autoSignatureMap.get("anchorPage");
            final Long anchorTop = (Long)autoSignatureMap.get("anchorTop");
            final Long anchorLeft = (Long)autoSignatureMap.get("anchorLeft");
            final Long anchorWidth = (Long)autoSignatureMap.get("anchorWidth");
            final Long anchorHeight = (Long)autoSignatureMap.get("anchorHeight");
            final Long templatePageWidth = (Long)autoSignatureMap.get("templatePageWidth");
            final Long templatePageHeight = (Long)autoSignatureMap.get("templatePageHeight");
            final Boolean isTemplateKeyword = (Boolean) autoSignatureMap.get("isTemplateKeyword");

            // A null flag counts as false. The anchor values themselves may be null and are passed
            // on as they are.
            if (isTemplateKeyword != null && isTemplateKeyword) {
                sigPos.setAnchor(
                    anchorPage, anchorTop, anchorLeft, anchorWidth, anchorHeight, templatePageWidth, templatePageHeight, true
                );
            }

            try {
                // Page mode "all" is only collected here, so that every such method is searched in
                // one pass in step 2. "first" and "last" use zero-based page indexes, so a 5-page
                // document is searched at index 0 or 4.
                if (pageMode.equalsIgnoreCase("all")) {
                    sigPosMethodMapToCheckAllPages.put(sigPos, autoSignatureMap);
                } else if (pageMode.equalsIgnoreCase("first")) {
                    pdfSigPosFinder.findOnPage(0, sigPos);
                } else if (pageMode.equalsIgnoreCase("last")) {
                    pdfSigPosFinder.findOnPage(pdfDocument.getPageCount() - 1, sigPos);
                } else if (pageMode.equalsIgnoreCase("custom")) {
                    // "custom" requires a non-empty "pages" list. The numbers are passed to the
                    // finder unchanged.
                    final List<Integer> pageNumbers = MapUtil.getList(autoSignatureMap, "pages");
                    if (CollectionUtil.isEmpty(pageNumbers)) {
                        throw new ServiceException("The parameter 'pages' for auto signature is not provided or the list is empty");
                    }
                    pdfSigPosFinder.findOnPages(pageNumbers, sigPos);
                } else {
                    // Mode names are compared without case, so "ALL" and "all" behave the same.
                    // Any other value aborts the whole call, not just this position.
                    throw new ServiceException("Unknown parameter value of the 'pagemode' for auto signature");
                }
            } catch (ParseException e) {
                throw new ServiceException("Could not parse the PDF page", 500, e);
            }

            // A null preview means the method found no place on the searched pages. The position
            // is then left out of the result instead of failing.
            final SigPosPreview preview = sigPos.getPreview();
            if (preview != null) {
                // The cast assumes the finder yields PdfAutoSigPosPosition previews. Unlike
                // collectPreviewPositions there is no instanceof check here, so another preview
                // type throws ClassCastException.
                final PdfAutoSigPosPosition signPos = (PdfAutoSigPosPosition) preview;
                signPos.setShortName(shortName);
                if (autoSigPosId != null) {
                   signPos.setAutoSigPosId(autoSigPosId);
                   signPos.setTeaserText(teaserText);
                   signPos.setIsAutoSeal(Boolean.valueOf(isAutoSeal));
                   signPos.setWflActionTypeId(actionTypeId);
                } else {
                   signPos.setAutoSigPosId(MapUtil.getLong(autoSignatureMap, new String[]{"autosigposid"}));
                   signPos.setTeaserText(MapUtil.getString(autoSignatureMap, new String[]{"teasertext"}));
                   signPos.setIsAutoSeal(MapUtil.getBoolean(autoSignatureMap, "isautoseal"));
                   signPos.setWflActionTypeId(MapUtil.getLong(autoSignatureMap, new String[]{"wflactiontypeid"}));
                }

                // Positions are grouped by their auto signature position id. HashMap accepts a
                // null key, so all positions without an id, such as those from
                // findSignaturePositionsByPhrase, share one list.
                if (CollectionUtil.isEmpty(result.get(signPos.getAutoSigPosId()))) {
                    result.put(signPos.getAutoSigPosId(), new ArrayList<>());
                }
                result.get(signPos.getAutoSigPosId()).add(signPos);
            }

        }

        // Step 2: search the positions with page mode "all" on all pages
        if (CollectionUtil.isMapNotEmpty(sigPosMethodMapToCheckAllPages)) {
            Logger.debug("Find best signature position in " + pdfSigPosFinder.getRenderedPageCount()
                    + " rendered pages for methods " + sigPosMethodMapToCheckAllPages.keySet() + ".");
            // The timing is only for the debug log.
            final long startTime = System.currentTimeMillis();
            // Runs once for all collected methods before either branch, since both branches read
            // the results it leaves on the finder and on the methods.
            pdfSigPosFinder.findBestPositions(sigPosMethodMapToCheckAllPages.keySet());
            Logger.debug("Found best signature positions in " + (System.currentTimeMillis() - startTime) + "ms.");

            // true keeps every preview the finder returns per method; false keeps only the single
            // preview each method holds.
            if (useBestPositionSearch) {
                applyBestPositionsSearch(sigPosMethodMapToCheckAllPages, pdfSigPosFinder, result);
            } else {
                collectPreviewPositions(sigPosMethodMapToCheckAllPages, result);
            }
        }

        // Closed only after step 2, because both collection branches still read from the finder.
        pdfSigPosFinder.close();

        return result;
    }

    private static void applyBestPositionsSearch(
            @NotNull final Map<SigPosMethod, Map<String, Object>> sigPosMethodMapToCheckAllPages,
            @NotNull final PdfSigPosFinder pdfSigPosFinder,
            @NotNull final Map<Long, List<PdfAutoSigPosPosition>> result) throws ServiceException {

        Objects.requireNonNull(pdfSigPosFinder, "The pdfSigPosFinder must not be null.");
        Objects.requireNonNull(
                result,
                "The result mapping autoSigPosIDs to the found signature positions in "
                        + "the document must not be null.");

        // The caller only gets here with a non-empty map. The check guards other callers and
        // rejects an empty map as well as null.
        if (CollectionUtil.isMapEmpty(sigPosMethodMapToCheckAllPages)) {
            throw new ServiceException("The sigPosMethodMapToCheckAllPages must not be null.");
        }

        try {
            List<SigPosPreview> previews;
            for (Entry<SigPosMethod, Map<String, Object>> autoSigPosToParameters : sigPosMethodMapToCheckAllPages.entrySet()) {
                previews = pdfSigPosFinder.getPreviews(autoSigPosToParameters.getKey());
                addPreviewPositions(previews, autoSigPosToParameters.getValue(), result);
            }
        } catch (ParseException e) {
            throw new ServiceException("Error during search for signature positions.", e);
        }
    }

    private static void collectPreviewPositions(
            @NotNull final Map<SigPosMethod, Map<String, Object>> sigPosMethodMapToCheckAllPages,
            final Map<Long, List<PdfAutoSigPosPosition>> result) throws ServiceException {

        Objects.requireNonNull(
                result,
                "The result mapping autoSigPosIDs to the found signature positions in "
                        + "the document must not be null.");

        if (CollectionUtil.isMapEmpty(sigPosMethodMapToCheckAllPages)) {
            throw new ServiceException("The sigPosMethodMapToCheckAllPages must not be null.");
        }

        for (Entry<SigPosMethod, Map<String, Object>> autoSigPosToParameters : sigPosMethodMapToCheckAllPages.entrySet()) {
            final SigPosPreview preview = autoSigPosToParameters.getKey().getPreview();
            final Map<String, Object> autoSignatureParams = autoSigPosToParameters.getValue();
            // Previews of another type, and a null preview when a method found nothing, are
            // skipped.
            if (preview instanceof PdfAutoSigPosPosition) {
                final PdfAutoSigPosPosition pdfAutoSigPosPosition = (PdfAutoSigPosPosition)preview;
                addAutoSignaturePosition(pdfAutoSigPosPosition, autoSignatureParams, result);
            }
        }
    }

    private static void addPreviewPositions(
            @NotNull final List<SigPosPreview> sigPosPreviews,
            @NotNull final Map<String, Object> autoSignatureMap,
            @NotNull final Map<Long, List<PdfAutoSigPosPosition>> result) {

        Objects.requireNonNull(sigPosPreviews, "The sigPosPreviews must not be null.");
        Objects.requireNonNull(autoSignatureMap, "The autoSignatureMap must not be null.");
        Objects.requireNonNull(
                result,
                "The result mapping autoSigPosIDs to the found signature positions in "
                        + "the document must not be null.");

        // This is a counter over the previews of one method, starting at 0 for each method, and it
        // is stored as the position's index: three previews get 0, 1 and 2.
        long index = 0;
        for (SigPosPreview sigPosPreview : sigPosPreviews) {
            final PdfAutoSigPosPosition pdfAutoSigPosPosition = (PdfAutoSigPosPosition)sigPosPreview;
            populateAutoSignaturePosition(pdfAutoSigPosPosition, autoSignatureMap, index);

            if (CollectionUtil.isEmpty(result.get(pdfAutoSigPosPosition.getAutoSigPosId()))) {
                result.put(pdfAutoSigPosPosition.getAutoSigPosId(), new ArrayList<>());
            }
            result.get(pdfAutoSigPosPosition.getAutoSigPosId()).add(pdfAutoSigPosPosition);
            index++;
        }
    }

    private static void addAutoSignaturePosition(
            @NotNull final PdfAutoSigPosPosition pdfAutoSigPosPosition,
            @NotNull final Map<String, Object> autoSignatureMap,
            @NotNull final Map<Long, List<PdfAutoSigPosPosition>> result) {

        Objects.requireNonNull(pdfAutoSigPosPosition, "The pdfAutoSigPosPosition must not be null.");
        Objects.requireNonNull(autoSignatureMap, "The autoSignatureMap must not be null.");
        Objects.requireNonNull(
                result,
                "The result mapping autoSigPosIDs to the found signature positions in "
                        + "the document must not be null.");

        // The method's single preview is its first hit, so its index is 0 as in addPreviewPositions.
        populateAutoSignaturePosition(
                pdfAutoSigPosPosition, autoSignatureMap, 0L);

        if (CollectionUtil.isEmpty(result.get(pdfAutoSigPosPosition.getAutoSigPosId()))) {
            result.put(pdfAutoSigPosPosition.getAutoSigPosId(), new ArrayList<>());
        }
        result.get(pdfAutoSigPosPosition.getAutoSigPosId()).add(pdfAutoSigPosPosition);
    }

    private static void populateAutoSignaturePosition(
            @NotNull final PdfAutoSigPosPosition pdfAutoSigPosPosition,
            @NotNull final Map<String, Object> autoSignatureMap,
            @Nullable final Long index) {

        Objects.requireNonNull(pdfAutoSigPosPosition, "The pdfAutoSigPosPosition must not be null.");
        Objects.requireNonNull(autoSignatureMap, "The autoSignatureMap must not be null.");

        pdfAutoSigPosPosition.setAutoSigPosId(MapUtil.getLong(autoSignatureMap, new String[]{"autosigposid"}));
        // Positions from page mode "all" take their short name from "searchphrase", not
        // "shortname", so a map with only a short name gives null here.
        pdfAutoSigPosPosition.setShortName(MapUtil.getString(autoSignatureMap, new String[]{"searchphrase"}));
        pdfAutoSigPosPosition.setIndex(index);
        pdfAutoSigPosPosition.setTeaserText(MapUtil.getString(autoSignatureMap, new String[]{"teasertext"}));
        pdfAutoSigPosPosition.setIsAutoSeal(MapUtil.getBoolean(autoSignatureMap, "isautoseal"));
        pdfAutoSigPosPosition.setWflActionTypeId(MapUtil.getLong(autoSignatureMap, new String[]{"wflactiontypeid"}));
        pdfAutoSigPosPosition.setSignerName(MapUtil.getString(autoSignatureMap, new String[]{"signername"}));
        pdfAutoSigPosPosition.setWorkflowStepId(MapUtil.getLong(autoSignatureMap, new String[]{"workflowstepid"}));
        pdfAutoSigPosPosition.setSignerFirstName(MapUtil.getString(autoSignatureMap, new String[]{"signerFirstName"}));
        pdfAutoSigPosPosition.setSignerLastName(MapUtil.getString(autoSignatureMap, new String[]{"signerLastName"}));
        pdfAutoSigPosPosition.setIsAutoCompletion(MapUtil.getBoolean(autoSignatureMap, "isautocompletion"));
    }

    @NotNull
    private static List<PdfAutoSigPosPosition> flattenPositions(
            @Nullable final Map<Long, List<PdfAutoSigPosPosition>> resultAsMap) {

        if (CollectionUtil.isMapEmpty(resultAsMap)) {
            return Collections.emptyList();
        }
        // The order of ids follows HashMap iteration. Within one id, positions keep the order in
        // which they were added.
        return resultAsMap.entrySet().stream()
                .filter(entry -> CollectionUtil.isNotEmpty(entry.getValue()))
                .flatMap(entry -> entry.getValue().stream())
                .collect(Collectors.toList());
    }

    /**
     * Creates AcroForm fields for the pdf
     *
     * @param formDefinition - information of all the form fields to be added
     * @param pdfDocument - pdf pdfDocument object
     * @param fieldValues - the values to be inserted on the corresponding field
     * @param guestMember value used to resolve the label text of the fields
     * throws PdfException, ServiceException, MissingSequenceException
     */
    public static List<PdfFormField> createFormFields(final FormDefinition formDefinition,
            final PdfDocument pdfDocument, Map<Integer, String> fieldValues,
            final String guestMember) throws PdfException, ServiceException,
            MissingSequenceException {

        List<PdfFormField> pdfFields = new ArrayList<>();
        for (final FormFieldPlacement formField : formDefinition.getFields()) {
            final FormFieldDefinition formFieldDef = formField.getDefinition();
            PdfFormField pdfField = null;

            final PdfPage page = pdfDocument.getPage(formField.getPageNumber().intValue());
            // A missing entry gives null. For a checkbox, Boolean.valueOf turns null or anything
            // other than "true" (in any case) into false.
            final String value = fieldValues.get(formField.getId());

            final Integer dataTypeId = FormFieldDataType.toTypeId(formFieldDef.getDataType());
            try {
                if (FormFieldDataType.TEXT.equals(dataTypeId)
                        || FormFieldDataType.MULTILINE_TEXT.equals(dataTypeId)) {
                    boolean multiline = false;
                    if (FormFieldDataType.MULTILINE_TEXT.equals(dataTypeId)) {
                        multiline = true;
                    }
                    // y counts down from the top edge and is flipped against the page height: a
                    // height of 842 and y of 100 give 742.
                    pdfField = new PdfTextField(formField.getName(), value,
                            formField.getPageNumber(),
                            new PdfRect(formField.getX().intValue(),
                                    page.getHeight()
                                            - formField.getY().intValue(),
                                    formField.getWidth().intValue(),
                                    formField.getHeight().intValue()),
                            multiline);

                    pdfField.setFieldType(0);
                } else if (FormFieldDataType.CHECKBOX.equals(dataTypeId)) {
                    pdfField =
                            new PdfCheckBoxField(formField.getName(), Boolean
                                    .valueOf(value), formField.getPageNumber(),
                                    new PdfRect(formField.getX().intValue(),
                                            page.getHeight()
                                                    - formField.getY().intValue(),
                                            formField.getWidth().intValue(),
                                            formField.getHeight().intValue()));
                    if (formFieldDef.getLabel() != null) {
                        pdfField
                                .setCaption(formFieldDef.getLabel()
                                        .getText(guestMember));
                    }
                    pdfField.setFieldType(1);
                } else {
                    throw new ServiceException("Form field datatype '"
                            + formFieldDef.getDataType() + "' unknown");
                }
            } catch (PdfException | ServiceException e) {
                throw new ServiceException(
                        "Error create pdf form field: name:'"
                                + formField.getName()
                                + "', label:'"
                                + (formFieldDef.getLabel() != null ? formFieldDef.getLabel()
                                .getText(guestMember) : null)
                                + "'", e);
            }

            pdfFields.add(pdfField);
        }
        return pdfFields;
    }
    @NotNull
    public static List<SigPositionEntry> wrapPositionsWithIds(
            @NotNull final Map<Long, List<PdfAutoSigPosPosition>> positions) throws ServiceException {

        if (CollectionUtil.isMapEmpty(positions)) {
            return Collections.emptyList();
        }

        final List<SigPositionEntry> result =
                new ArrayList<>();
        Long id;
        for (Entry<Long, List<PdfAutoSigPosPosition>> entry : positions.entrySet()) {
            id = entry.getKey();
            for (PdfAutoSigPosPosition pos : entry.getValue()) {
                // Each position is paired with its map key, so positions grouped under a null key
                // get a null id.
                result.add(new SigPositionEntry(pos, id));
            }
        }
        return result;
    }

    @NotNull
    private static AutoSigPosSpec buildSignaturePositionSpec(
            @NotNull final Map<String, Object> autoSignatureMap,
            @Nullable final Map<String, Object> customAutoSigParams,
            @Nullable final Long signerUserId) throws ServiceException {

        if (CollectionUtil.isMapEmpty(autoSignatureMap)) {
            throw new ServiceException("The provided map with automatic signature position "
                    + "information must not be null or empty");
        }

        final String autoSigPosId =
                Objects.toString(autoSignatureMap.get("autosigposid"), null);
        final String shortName =
                Objects.toString(autoSignatureMap.get("shortname"), null);
        // A map with an autosigposid or a shortname takes the entity path, which also checks the
        // signer and the template binding. Otherwise the map must carry searchphrase and pagemode.
        // Objects.toString returns null only for a missing or null value, so an empty string still
        // selects the entity path.
        if (autoSigPosId != null || shortName != null) {
            return buildPositionSpecFromAutoSigPos(autoSignatureMap, customAutoSigParams,
                    signerUserId);
        } else {
            return buildPositionSpecFromSearchPhrase(autoSignatureMap);
        }
    }

    @NotNull
    private static AutoSigPosSpec buildPositionSpecFromAutoSigPos(
            @NotNull final Map<String, Object> autoSignatureMap,
            @Nullable final Map<String, Object> customAutoSigParams,
            @Nullable final Long signerUserId) throws ServiceException {

        final Long autoSigPosId = MapUtil.getLong(autoSignatureMap, new String[]{"autosigposid"});
        final String shortName = MapUtil.getString(autoSignatureMap, new String[]{"shortname"});
        if (autoSigPosId == null && shortName == null) {
            throw new ServiceException("The provided autoSigPosId and shortName are null. "
                    + "At least one parameter is required.");
        }

        final AutoSigPosSpec autoSigPosSpec = new AutoSigPosSpec();
        autoSigPosSpec.setAutoSigPosId(autoSigPosId);
        final AutoSigPos autoSigPos = new AutoSigPos();
        autoSigPos.setId(autoSigPosId);
        autoSigPos.setShortName(shortName);
        autoSigPos.setSignerName(MapUtil.getString(autoSignatureMap, new String[]{"signername"}));
        autoSigPos.setWorkflowStepId(MapUtil.getLong(autoSignatureMap, new String[]{"workflowstepid"}));
        autoSigPos.setIsTemplateKeyword(MapUtil.getBoolean(autoSignatureMap, "istemplatekeyword"));
        autoSigPos.setTemplateId(MapUtil.getLong(autoSignatureMap, new String[]{"templateid"}));
        autoSigPos.setSearchPhrase(MapUtil.getString(autoSignatureMap, new String[]{"searchphrase"}));
        autoSigPos.setPageMode(MapUtil.getString(autoSignatureMap, new String[]{"pagemode"}));
        autoSigPos.setYAlignment(MapUtil.getString(autoSignatureMap, new String[]{"yalignment"}));
        autoSigPos.setXAlignment(MapUtil.getString(autoSignatureMap, new String[]{"xalignment"}));
        autoSigPos.setTeaserText(MapUtil.getString(autoSignatureMap, new String[]{"teasertext"}));
        autoSigPos.setIsAutoSeal(MapUtil.getBoolean(autoSignatureMap, "isautoseal"));
        autoSigPos.setWflActionTypeId(MapUtil.getLong(autoSignatureMap, new String[]{"wflactiontypeid"}));

        validatePositionAssignment(autoSigPos, customAutoSigParams, signerUserId);

        autoSigPosSpec.setShortName(autoSigPos.getShortName());
        autoSigPosSpec.setPageMode(autoSigPos.getPageMode());
        autoSigPosSpec.setXAlignment(autoSigPos.getXAlignment());
        autoSigPosSpec.setYAlignment(autoSigPos.getYAlignment());
        autoSigPosSpec.setTeaserText(autoSigPos.getTeaserText());
        autoSigPosSpec.setAutoSeal(autoSigPos.getIsAutoSeal());
        // auto seals always use the action type id 5
        if (autoSigPos.isAutoSeal()) {
            autoSigPosSpec.setActionTypeId(Long.valueOf(WorkflowActionType.SEAL));
        } else if (autoSigPos.getWflActionTypeId() != null) {
            autoSigPosSpec.setActionTypeId(autoSigPos.getWflActionTypeId());
        }

        return autoSigPosSpec;
    }

    private static void validatePositionAssignment(
            @NotNull final AutoSigPos autoSigPos,
            @Nullable final Map<String, Object> customAutoSigParams,
            @Nullable final Long signerUserId)
            throws ServiceException {

        Objects.requireNonNull(autoSigPos, "The autoSigPos must not be null.");

        if (!MapUtil.isEmpty(customAutoSigParams)) {
            final List<Map<String, Object>> dataMapAssignedSigners =
                    MapUtil.getMapList(
                            customAutoSigParams, "signers");

            if (!CollectionUtil.isEmpty(dataMapAssignedSigners)) {
                // Only the first signer's name is compared. A position without a reserved signer
                // name accepts any signer.
                final String signerName = (String)dataMapAssignedSigners.get(0)
                        .get("name");
                final String reservedSignerName =
                        autoSigPos.getSignerName();

                if (StringUtil.isNotEmpty(reservedSignerName)
                        && !signerName.equals(reservedSignerName)) {

                    throw new ServiceException("The specified AutoSigPos is assigned reserved exclusively "
                            + "for a specific signer and can not be used for this one. "
                            + "AutoSigPosID: " + autoSigPos.getId());
                }
            }
        }

        // A template-bound position passes only when its template id equals the given id; two
        // nulls count as equal.
        if (Boolean.TRUE.equals(autoSigPos.getIsTemplateBound())
                && !Objects.equals(autoSigPos.getTemplateId(), signerUserId)) {

            throw new ServiceException("The specified AutoSigPos is assigned to a specific template."
                    + " Only workflows that get started via this template "
                    + "can use this AutoSigPos. "
                    + "AutoSigPosID: " + autoSigPos.getId());
        }
    }

    @NotNull
    private static AutoSigPosSpec buildPositionSpecFromSearchPhrase(
            @NotNull final Map<String, Object> autoSignatureMap) throws ServiceException {

        if (CollectionUtil.isMapEmpty(autoSignatureMap)) {
            throw new ServiceException("The provided map with automatic signature position "
                    + "information must not be null or empty");
        }

        final String searchPhrase =
                Objects.toString(autoSignatureMap.get("searchphrase"), null);
        // Only a missing or null value fails. An empty string is accepted as the phrase and as the
        // mode.
        if (searchPhrase == null) {
            throw new ServiceException("The parameter 'searchPhrase' for auto signature is not provided");
        }
        final String pageMode =
                Objects.toString(autoSignatureMap.get("pagemode"), null);
        if (pageMode == null) {
            throw new ServiceException("The parameter 'pagemode' for auto signature is not provided");
        }

        final AutoSigPosSpec autoSigPosSpec = new AutoSigPosSpec();
        // In this path the search phrase doubles as the short name of the method.
        autoSigPosSpec.setShortName(searchPhrase);
        autoSigPosSpec.setPageMode(pageMode);
        autoSigPosSpec.setXAlignment(MapUtil.getString(autoSignatureMap, new String[]{"xalignment"}));
        autoSigPosSpec.setYAlignment(MapUtil.getString(autoSignatureMap, new String[]{"yalignment"}));
        // auto seals always use the action type id 5
        if (MapUtil.isTrue(autoSignatureMap, "isautoseal")) {
            autoSigPosSpec.setActionTypeId(Long.valueOf(WorkflowActionType.SEAL));
        } else if (autoSignatureMap.get("wflactiontypeid") != null) {
            autoSigPosSpec.setActionTypeId(MapUtil.getLong(autoSignatureMap, new String[]{"wflactiontypeid"}));
        }

        return autoSigPosSpec;
    }

    /**
     * Values resolved from one parameter map. actionTypeId may stay null, which
     * placeAutoSignatures replaces with 2.
     */
    private static class AutoSigPosSpec {
        private Long autoSigPosId;
        private String shortName;
        private String pageMode;
        private String xAlignment;
        private String yAlignment;
        private Long actionTypeId;
        private String teaserText;
        private boolean autoSeal;

        public Long getAutoSigPosId() {
            return autoSigPosId;
        }

        public void setAutoSigPosId(final Long autoSigPosId) {
            this.autoSigPosId = autoSigPosId;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(final String shortName) {
            this.shortName = shortName;
        }

        public String getPageMode() {
            return pageMode;
        }

        public void setPageMode(final String pageMode) {
            this.pageMode = pageMode;
        }

        public String getXAlignment() {
            return xAlignment;
        }

        public void setXAlignment(final String xAlignment) {
            this.xAlignment = xAlignment;
        }

        public String getYAlignment() {
            return yAlignment;
        }

        public void setYAlignment(final String yAlignment) {
            this.yAlignment = yAlignment;
        }

        public Long getActionTypeId() {
            return actionTypeId;
        }

        public void setActionTypeId(final Long actionTypeId) {
            this.actionTypeId = actionTypeId;
        }

        public String getTeaserText() {
            return teaserText;
        }

        public void setTeaserText(final String teaserText) {
            this.teaserText = teaserText;
        }

        public boolean isAutoSeal() {
            return autoSeal;
        }

        public void setAutoSeal(final boolean autoSeal) {
            this.autoSeal = autoSeal;
        }
    }


    /**
     * Searches all occurrences of a keyword in a PDF document.
     *
     * @param pdfContent - The pdf bytes
     * @param searchKeyword - Keyword to search for
     *
     * @return the sorted occurrences of the keyword as maps
     * @throws ServiceException If the PDF document could not be parsed.
     */
    public static List<Map<String, Object>> findKeywordOccurrences(
        byte[] pdfContent, @NotNull String searchKeyword) throws ServiceException {

        Objects.requireNonNull(searchKeyword, "Keyword occurrences could not be processed. searchKeyword is null");

        PdfSigPosFinder pdfSigPosFinder = null;
        PdfDocument pdfDocument = null;
        final List<Map<String, Object>> keywordOccurrenceMaps;
        try {
            // The content is parsed without the isPdf check used in findAutoSignaturePositions.
            // Parse and PDF errors are reported with status 422 instead of 500.
            pdfDocument = new PdfDocument(pdfContent);
            pdfSigPosFinder = new PdfSigPosFinder(
                pdfDocument);

            // find all occurrences
            Map<SigPosMethod, Map<String, Object>> methodCandidateMap =
                PdfSigPosFinder.createSearchMethods(searchKeyword);

            final Set<SigPosMethod> methods =
                methodCandidateMap.keySet();
            List<SigPosPreview> posPreviews =
                pdfSigPosFinder.findPositions(methods, true);
            PdfSigPosFinder.applyKeyword(searchKeyword, posPreviews);

            // Sort the occurrences
            keywordOccurrenceMaps =
                posPreviews.stream().map(PdfSigPosFinder::toOccurrenceMap)
                    .sorted(PdfSigPosFinder::compareOccurrences)
                    .collect(Collectors.toList());

        } catch (ParseException | PdfException e) {
            throw new ServiceException(
                "Error parsing the PDF document: " + e.getMessage(), 422, e
            );
        } finally {
            if (pdfSigPosFinder != null) {
                pdfSigPosFinder.close();
            }
        }

        return keywordOccurrenceMaps;
    }

}
